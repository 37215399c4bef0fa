/*
 * Extends the per-user cache for a group so it also tracks single members, each in a
 * GroupMemberCacheBean keyed by Talk.getTalkId. The group listener stays registered while there
 * are group subscribers or member entries. Each new Group is forwarded to every member entry
 * before group subscribers are notified. An entry is removed when its last subscriber leaves.
 */
package com.dortefen.mobile.imlib.user;

import android.text.TextUtils;

import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.talk.Talk;
import com.dortefen.wchat.lib.user.Group;
import com.dortefen.wchat.lib.user.GroupMember;
import com.dortefen.wchat.lib.user.Pair;
import com.dortefen.wchat.lib.user.UserInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class GroupCacheBean extends UserInfoCacheBean {

    /**
     * ConcurrentHashMap lets onUserInfoChanged iterate while entries are added or removed without
     * ConcurrentModificationException.
     */
    private final ConcurrentHashMap<String, GroupMemberCacheBean> cache = new ConcurrentHashMap<>();

    GroupCacheBean(String id, int source) {
        super(id, source);
    }

    /**
     * Reuses the member already in the cached group's list, matched by id and source; otherwise it
     * creates a placeholder with stranger authority.
     */
    private GroupMember createDeflateGroupMember(String id, int source) {
        if (userInfo instanceof Group) {
            List<GroupMember> groupMembers = ((Group) userInfo).getMembers();
            if (groupMembers != null && !groupMembers.isEmpty()) {
                for (GroupMember gm : groupMembers) {
                    if (TextUtils.equals(id, gm.getId()) && source == gm.getSource()) {
                        return gm;
                    }
                }
            }
        }
        return new GroupMember(id, source, GroupMember.AUTHORITY_STRANGER);
    }

    /**
     * Returns true only when an entry already existed and its member has a non-empty name; a new
     * entry or a null subscriber returns false.
     */
    boolean addGroupMemberSubscriber(String id, int source, IGroupMemberSubscriber subscriber) {
        boolean result = false;
        if (subscriber != null) {
            // isEmpty counts both group subscribers and member entries, so the group listener is
            // registered only once.
            if (isEmpty()) {
                WChatClient.getUserService().addUserInfoChangeListener(this.id, this.source, this);
            }
            String talkId = Talk.getTalkId(id, source);
            GroupMemberCacheBean gmcb = cache.get(talkId);
            if (gmcb == null) {
                gmcb = new GroupMemberCacheBean(createDeflateGroupMember(id, source));
                cache.put(talkId, gmcb);
            } else {
                GroupMember gm = gmcb.groupMember;
                if (gm != null && !TextUtils.isEmpty(gm.name)) {
                    result = true;
                }
            }
            gmcb.addSubscriber(subscriber);
        }
        return result;
    }

    GroupMember getCachedGroupMember(String id, int source) {
        GroupMemberCacheBean gmcb = cache.get(Talk.getTalkId(id, source));
        return gmcb != null ? gmcb.groupMember : null;
    }

    @Override
    boolean isEmpty() {
        return super.isEmpty() && cache.isEmpty();
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        if (userInfo instanceof Group) {
            // Member entries update first, so the group subscribers that the superclass notifies
            // see refreshed members.
            for (Map.Entry<String, GroupMemberCacheBean> entry : cache.entrySet()) {
                entry.getValue().onUserInfoChanged(userInfo);
            }
        }
        super.onUserInfoChanged(userInfo);
    }

    void removeGroupMemberSubscriber(HashSet<Pair> pair, IGroupMemberSubscriber subscriber) {
        if (subscriber != null) {
            if (pair != null) {
                for (Pair p : pair) {
                    removeGroupMemberSubscriber(p.id, p.source, subscriber);
                }
            }
            // The listener is dropped only once no group subscriber and no member entry remain.
            if (isEmpty()) {
                WChatClient.getUserService().removeUserInfoChangeListener(id, source, this);
            }
        }
    }

    @Override
    public void updateUserInfo(UserInfo userInfo) {
        if (userInfo instanceof Group) {
            Group group = (Group) userInfo;
            // A group with a non-zero count but no members is fetched again from the server and
            // not published, so member entries are not reset to strangers; non-Group info is
            // ignored.
            if (group.currentCount != 0 && group.members.size() == 0) {
                // 没有获取到群成员，再去远端接口获取一次
                HashSet<Pair> pairs = new HashSet<>();
                pairs.add(new Pair(userInfo.getId(), userInfo.getSource()));
                WChatClient.getUserService().getUserInfoBatchFromServer(pairs, null);
                return;
            }
            onUserInfoChanged(userInfo);
        }
    }

    private void removeGroupMemberSubscriber(String id, int source, IGroupMemberSubscriber subscriber) {
        if (subscriber != null) {
            String talkId = Talk.getTalkId(id, source);
            GroupMemberCacheBean gmcb = cache.get(talkId);
            // removeSubscriber returns true only when the entry has no subscribers left, and only
            // then is the entry dropped.
            if (gmcb != null && gmcb.removeSubscriber(subscriber)) {
                cache.remove(talkId);
            }
        }
    }
}
