/*
 * Caches one group member and passes its changes on to subscribers, listening to that member's own
 * user info while it has subscribers. An update arrives either as a whole Group, from which the
 * matching member is merged, or as a Contact for the member.
 */
package com.dortefen.mobile.imlib.user;

import com.dortefen.wchat.lib.IUserService;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.user.Contact;
import com.dortefen.wchat.lib.user.Group;
import com.dortefen.wchat.lib.user.GroupMember;
import com.dortefen.wchat.lib.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

class GroupMemberCacheBean implements IUserService.UserInfoChangeListener {

    private final List<IGroupMemberSubscriber> subscribers = new ArrayList<>();

    GroupMember groupMember;

    GroupMemberCacheBean(GroupMember gm) {
        this.groupMember = gm;
    }

    private void notifyGroupMemberChanged() {
        synchronized (subscribers) {
            for (IGroupMemberSubscriber subscriber : subscribers) {
                subscriber.onGroupMemberInfoChanged(groupMember);
            }
        }
    }

    /**
     * The member listener is registered on the first subscriber; removeSubscriber unregisters it
     * when the list empties.
     */
    void addSubscriber(IGroupMemberSubscriber subscriber) {
        synchronized (subscribers) {
            subscribers.add(subscriber);
        }
        if (subscribers.size() == 1) {
            WChatClient.getUserService().addUserInfoChangeListener(groupMember.getId(), groupMember.getSource(), this);
        }
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        if (groupMember == null) {
            return;
        }
        if (userInfo instanceof Group) {
            List<GroupMember> groupMembers = ((Group) userInfo).getMembers();
            if (groupMembers != null) {
                boolean needClean = true;
                for (int i = 0; i < groupMembers.size(); i++) {
                    GroupMember gm = groupMembers.get(i);
                    if (groupMember.isSameGroupMember(gm)) {
                        needClean = false;
                        boolean isNew = groupMember.checkAndUpdate(gm);
                        // The group's list slot is replaced with this cached instance, so readers
                        // of that Group share the object this entry updates.
                        groupMembers.set(i, groupMember);
                        // Subscribers are notified only when checkAndUpdate reports a change.
                        if (isNew) {
                            notifyGroupMemberChanged();
                        }
                        break;
                    }
                }

                // A member missing from the group's list is reset to stranger with an empty group
                // nickname and spelling, and subscribers are always notified.
                if (needClean) {
                    groupMember.setGroupNickName("");
                    groupMember.setGroupNickNameSpell("");
                    groupMember.setAuthority(GroupMember.AUTHORITY_STRANGER);
                    notifyGroupMemberChanged();
                }
            }
        } else if (userInfo instanceof Contact) {
            groupMember.updateFromContact((Contact) userInfo);
            notifyGroupMemberChanged();
        }
    }

    /**
     * Returns true when no subscribers remain, which tells the group cache to drop this entry.
     */
    boolean removeSubscriber(IGroupMemberSubscriber subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
        if (subscribers.isEmpty()) {
            WChatClient.getUserService().removeUserInfoChangeListener(groupMember.getId(), groupMember.getSource(), this);
            return true;
        }
        return false;
    }
}
