/*
 * Keeps one process-wide cache of user and group info, keyed by Talk.getTalkId(id, source), with
 * subscribers attached to each entry. It also fills in group members' names, first from local
 * storage and then from the server. Subscribers are added by addUserInfoSubscriber or through a
 * GroupMemberBatchRequest passed to start. They are removed by the matching remove methods, which
 * drop an entry from the map once it reports isEmpty. start registers each request's subscriber,
 * applies local results to cached GroupMembers, reports the local phase to the batch and then asks
 * the server for what is still missing, with fetchingUsers ensuring that two concurrent batches
 * never request the same member pair. fillUpGroupMember does a similar two-step fill on a list the
 * caller owns and never touches the cache map.
 */
package com.dortefen.mobile.imlib.user;

import android.text.TextUtils;

import com.dortefen.wchat.lib.IUserService;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.talk.Talk;
import com.dortefen.wchat.lib.user.Contact;
import com.dortefen.wchat.lib.user.GroupMember;
import com.dortefen.wchat.lib.user.Pair;
import com.dortefen.wchat.lib.user.UserInfo;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class UserInfoCacheLogic {

    /**
     * Maps a talk id to its cache entry. Entries created for group sources are GroupCacheBean,
     * which also hold member entries. Check-then-put and remove sequences run under
     * synchronized(this), while single reads such as getCachedUserInfo go straight to the
     * concurrent map.
     */
    private final ConcurrentHashMap<String, UserInfoCacheBean> userInfoCacheBeanMap = new
            ConcurrentHashMap<>();

    /**
     * Holds the member pairs that currently have a server request in flight from start. It is a
     * plain HashSet, so every access synchronizes on the set itself. Pairs are added before the
     * request is sent and removed in its callback, so a second batch arriving meanwhile skips
     * them.
     */
    private final HashSet<Pair> fetchingUsers = new HashSet<>();

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this class, and the
     * JVM's class-initialisation guarantee makes it a single instance per class loader.
     */
    private static class CacheLogicHolder {
        private static UserInfoCacheLogic INSTANCE = new UserInfoCacheLogic();
    }

    private UserInfoCacheLogic() {
    }

    public static UserInfoCacheLogic getInstance() {
        return CacheLogicHolder.INSTANCE;
    }

    /**
     * 收集需要补充的成员信息
     */
    private void collectUserInfoToFetch(HashSet<Pair> userInfoToFetch, GroupMemberRequestBean groupMemberRequestBean) {
        // Registers the request's subscriber with each listed member in the group's cache entry,
        // and adds to userInfoToFetch only the pairs for which addGroupMemberSubscriber returned
        // false. For example, with members {A, B} where the call returns true for A, only B is
        // added. Does nothing when the request, its subscriber or its member collection is null or
        // empty.
        if (groupMemberRequestBean == null || groupMemberRequestBean.subscriber == null) {
            return;
        }

        if (groupMemberRequestBean.membersToFetch == null || groupMemberRequestBean.membersToFetch.isEmpty()) {
            return;
        }

        IGroupMemberSubscriber subscriber = groupMemberRequestBean.subscriber;
        // Copies the members so that removeAll below does not change the request's own collection.
        HashSet<Pair> memberPair = new HashSet<>(groupMemberRequestBean.membersToFetch);
        HashSet<Pair> subsribedMember = null;
        String talkId = Talk.getTalkId(groupMemberRequestBean.groupId, groupMemberRequestBean.groupSource);
        // Lookup, creation and subscription share one lock so that two concurrent requests for the
        // same group cannot each build and store a separate GroupCacheBean, where the second put
        // would discard the first one's subscribers.
        synchronized (this) {
            GroupCacheBean groupCacheBean = null;
            UserInfoCacheBean userInfoCacheBean = userInfoCacheBeanMap.get(talkId);
            if (userInfoCacheBean instanceof GroupCacheBean) {
                groupCacheBean = (GroupCacheBean) userInfoCacheBean;
            }

            // A missing entry, or a plain UserInfoCacheBean stored under this id, is replaced by a
            // new group entry seeded from request.group.
            if (groupCacheBean == null) {
                groupCacheBean = new GroupCacheBean(groupMemberRequestBean.groupId, groupMemberRequestBean.groupSource);
                // 填充群数据
                groupCacheBean.updateUserInfo(groupMemberRequestBean.group);
                userInfoCacheBeanMap.put(talkId, groupCacheBean);
            }

            // 计算要订阅的成员
            for (Pair pair : memberPair) {
                boolean hasSubscribed = groupCacheBean.addGroupMemberSubscriber(pair.id, pair.source, subscriber);
                if (hasSubscribed) {
                    if (subsribedMember == null) {
                        subsribedMember = new HashSet<>();
                    }
                    subsribedMember.add(pair);
                }
            }
        }

        if (subsribedMember != null) {
            memberPair.removeAll(subsribedMember);
        }

        userInfoToFetch.addAll(memberPair);
    }

    /**
     * Fills empty names in the given GroupMember objects in place: members still unnamed after the
     * local lookup go to the server. onFillUpGroupMemberFromLocal runs immediately when the list
     * is null or empty or when no member lacks a name; otherwise it runs when the local query
     * returns. onFillUpGroupMemberFromNetwork runs only when the server returns code 0 with a
     * non-empty list.
     */
    public void fillUpGroupMember(final List<GroupMember> groupMemberList, final FillUpGroupMemberCallback callback) {
        if (groupMemberList == null || groupMemberList.isEmpty()) {
            if (callback != null) {
                callback.onFillUpGroupMemberFromLocal();
            }
            return;
        }

        final HashSet<Pair> userInfoToFetch = new HashSet<>();
        // Only members with an empty name are looked up; for example, with three members of which
        // one is unnamed, a single pair is requested.
        for (GroupMember groupMember : groupMemberList) {
            if (TextUtils.isEmpty(groupMember.name)) {
                userInfoToFetch.add(new Pair(groupMember.getId(), groupMember.getSource()));
            }
        }

        if (userInfoToFetch.isEmpty()) {
            if (callback != null) {
                callback.onFillUpGroupMemberFromLocal();
            }
            return;
        }

        WChatClient.getUserService().getUserInfoBatchFromLocal(userInfoToFetch,
                new IUserService.UserInfoBatchCb() {
                    @Override
                    public void onGetUserInfoBatch(int errorCode, String errorMsg, List<UserInfo> userInfoList) {
                        HashSet<Pair> userInfoToFetchFromServer;
                        // An empty result list is treated like an error, so every requested member
                        // then goes to the server.
                        if (errorCode == 0 && userInfoList != null && !userInfoList.isEmpty()) {
                            userInfoToFetchFromServer = null;
                            for (GroupMember groupMember : groupMemberList) {
                                if (!TextUtils.isEmpty(groupMember.name)) {
                                    continue;
                                }

                                for (UserInfo query : userInfoList) {
                                    if (TextUtils.equals(groupMember.getId(), query.getId()) && groupMember.getSource
                                            () == query.getSource()) {
                                        // Only a Contact fills the member; any other type leaves it
                                        // unnamed, so it is requested from the server.
                                        if (query instanceof Contact) {
                                            groupMember.updateFromContact((Contact) query);
                                        }
                                        break;
                                    }
                                }

                                // Members still unnamed after matching are collected for the
                                // server. If every member got a name, this set stays null and no
                                // server call is made.
                                if (TextUtils.isEmpty(groupMember.name)) {
                                    if (userInfoToFetchFromServer == null) {
                                        userInfoToFetchFromServer = new HashSet<>();
                                    }
                                    userInfoToFetchFromServer.add(new Pair(groupMember.getId(), groupMember.getSource()));
                                }
                            }
                        } else {
                            // 本地查询失败时，全部从服务端获取
                            userInfoToFetchFromServer = userInfoToFetch;
                        }
                        // The local phase is reported before the server request is issued, so the
                        // caller can show what local data gave even if the server never answers.
                        if (callback != null) {
                            callback.onFillUpGroupMemberFromLocal();
                        }

                        if (userInfoToFetchFromServer != null) {
                            WChatClient.getUserService().getUserInfoBatchFromServer(userInfoToFetchFromServer,
                                    new IUserService.UserInfoBatchCb() {
                                        @Override
                                        public void onGetUserInfoBatch(int errorCode, String errorMsg, List<UserInfo> userInfoList) {
                                            // On a non-zero code or an empty list, members keep
                                            // their empty names and the network callback is not
                                            // invoked.
                                            if (errorCode == 0 && userInfoList != null && userInfoList.size() > 0) {
                                                for (GroupMember groupMember : groupMemberList) {
                                                    if (!TextUtils.isEmpty(groupMember.name)) {
                                                        continue;
                                                    }
                                                    for (UserInfo query : userInfoList) {
                                                        if (TextUtils.equals(groupMember.getId(), query.getId()) && groupMember.getSource
                                                                () == query.getSource()) {
                                                            if (query instanceof Contact) {
                                                                groupMember.updateFromContact((Contact) query);
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (callback != null) {
                                                    callback.onFillUpGroupMemberFromNetwork();
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * 添加userinfo订阅
     */
    public void addUserInfoSubscriber(String targetId, int targetSource, IUserInfoSubscriber subscriber) {
        // Attaches the subscriber to the entry for targetId and targetSource, creating the entry
        // if it is absent. The new entry is a GroupCacheBean when the group service reports the
        // source as a group, otherwise a plain UserInfoCacheBean. A null subscriber is ignored.
        if (subscriber == null) {
            return;
        }

        // Locks the same object as `this` in the other methods, so creating an entry here cannot
        // interleave with collectUserInfoToFetch or with the remove methods.
        synchronized (UserInfoCacheLogic.this) {
            String cacheId = Talk.getTalkId(targetId, targetSource);
            UserInfoCacheBean cacheBean = userInfoCacheBeanMap.get(cacheId);
            if (cacheBean == null) {
                if (WChatClient.getGroupService().isGroup(targetSource)) {
                    cacheBean = new GroupCacheBean(targetId, targetSource);
                } else {
                    cacheBean = new UserInfoCacheBean(targetId, targetSource);
                }
                userInfoCacheBeanMap.put(cacheId, cacheBean);
            }
            cacheBean.addSubscriber(subscriber);
        }
    }

    /**
     * 获取缓存的用户信息
     */
    public <T extends UserInfo> T getCachedUserInfo(String targetId, int targetSource) {
        // Reads without the lock and returns null when there is no entry. The cast to T is
        // unchecked, so a wrong T fails with ClassCastException at the caller's assignment, not
        // here.
        UserInfoCacheBean cacheBean = userInfoCacheBeanMap.get(Talk.getTalkId(targetId, targetSource));
        return cacheBean != null ? (T) cacheBean.userInfo : null;
    }

    /**
     * 获取群成员
     */
    public GroupMember getGroupMember(String groupId, int groupSource, String memberId, int memberSource) {
        // Returns null unless the entry under the group's talk id is a GroupCacheBean.
        UserInfoCacheBean cacheBean = userInfoCacheBeanMap.get(Talk.getTalkId(groupId, groupSource));
        if (cacheBean instanceof GroupCacheBean) {
            GroupCacheBean groupCacheBean = (GroupCacheBean) cacheBean;
            return groupCacheBean.getCachedGroupMember(memberId, memberSource);
        }
        return null;
    }

    /**
     * 移除group的member订阅
     */
    public void removeGroupMemberSubscriber(String groupId, int groupSource, HashSet<Pair> membersToSubscribe,
                                            IGroupMemberSubscriber subscriber) {
        // Detaches the subscriber from the given members of the group entry, and removes the whole
        // entry from the map once it reports isEmpty, so a later subscription starts from a fresh
        // entry. Does nothing for a null subscriber, a null or empty member set, or an entry that
        // is not a group entry.
        if (subscriber == null || membersToSubscribe == null || membersToSubscribe.isEmpty()) {
            return;
        }
        String talkId = Talk.getTalkId(groupId, groupSource);
        synchronized (this) {
            UserInfoCacheBean cacheBean = userInfoCacheBeanMap.get(talkId);
            if (cacheBean instanceof GroupCacheBean) {
                GroupCacheBean groupCacheBean = (GroupCacheBean) cacheBean;
                groupCacheBean.removeGroupMemberSubscriber(membersToSubscribe, subscriber);
                if (cacheBean.isEmpty()) {
                    userInfoCacheBeanMap.remove(talkId);
                }
            }
        }
    }

    /**
     * Detaches a single-target subscriber and removes the entry once it reports isEmpty. A null
     * subscriber or a missing entry is ignored.
     */
    public void removeUserInfoSubscriber(String targetId, int targetSource, IUserInfoSubscriber subscriber) {
        if (subscriber == null) {
            return;
        }
        String talkId = Talk.getTalkId(targetId, targetSource);
        synchronized (this) {
            UserInfoCacheBean cacheBean = userInfoCacheBeanMap.get(talkId);

            if (cacheBean != null) {
                cacheBean.removeSubscriber(subscriber);
                if (cacheBean.isEmpty()) {
                    userInfoCacheBeanMap.remove(talkId);
                }
            }
        }
    }

    /**
     * Runs a batch of group-member requests in order. It first collects members that still need
     * fetching across all requests and queries them locally. It then copies Contact data into the
     * GroupMembers cached in each request's group entry, and finally asks the server for the
     * members that local storage did not return. isCancel is checked on entry, when the local
     * reply arrives and before the server call. In this method, the server reply only releases the
     * pairs from fetchingUsers.
     */
    void start(final GroupMemberBatchRequest batchRequest) {
        if (batchRequest == null || batchRequest.isCancel()) {
            return;
        }

        // An empty batch still gets its local callback, so its caller is not left waiting.
        if (batchRequest.size() <= 0) {
            batchRequest.onFillUpGroupMemberFromLocal();
            return;
        }
        final HashSet<Pair> userInfoToFetch = new HashSet<>();
        for (int i = 0; i < batchRequest.size(); ++i) {
            GroupMemberRequestBean groupMemberRequestBean = batchRequest.getGroupMemberRequest(i);
            collectUserInfoToFetch(userInfoToFetch, groupMemberRequestBean);
        }

        if (userInfoToFetch.isEmpty()) {
            batchRequest.onFillUpGroupMemberFromLocal();
            return;
        }

        WChatClient.getUserService().getUserInfoBatchFromLocal(userInfoToFetch,
                new IUserService.UserInfoBatchCb() {
                    @Override
                    public void onGetUserInfoBatch(int errorCode, String errorMsg, List<UserInfo> userInfoList) {

                     // Cancelling between the request and its reply skips both the cache update
                     // and the local callback.
                     if (batchRequest.isCancel()) {
                            return;
                        }

                        if (errorCode == 0 && userInfoList != null && !userInfoList.isEmpty()) {

                            for (int i = 0; i < batchRequest.size(); ++i) {
                                GroupMemberRequestBean groupMemberRequestBean = batchRequest.getGroupMemberRequest(i);
                                if (groupMemberRequestBean == null) {
                                    continue;
                                }

                                // Reads the map without the lock, so a group whose entry was
                                // removed since collection is skipped.
                                UserInfoCacheBean cacheBean = userInfoCacheBeanMap.get(Talk.getTalkId(groupMemberRequestBean.groupId,
                                        groupMemberRequestBean.groupSource));
                                if (!(cacheBean instanceof GroupCacheBean)) {
                                    continue;
                                }

                                GroupCacheBean groupCacheBean = (GroupCacheBean) cacheBean;
                                for (UserInfo query : userInfoList) {
                                    // Only members already present in the group entry are updated;
                                    // returned users that this group does not cache are ignored.
                                    GroupMember groupMember = groupCacheBean.getCachedGroupMember(query.getId(), query.getSource());
                                    if (groupMember == null) {
                                        continue;
                                    }

                                    if (query instanceof Contact) {
                                        groupMember.updateFromContact((Contact) query);
                                    }
                                }
                            }

                            // Removes each pair that the local query returned, Contact or not, so
                            // only members missing locally go to the server.
                            for (UserInfo userInfo : userInfoList) {
                                userInfoToFetch.remove(new Pair(userInfo.getId(), userInfo.getSource()));
                            }
                        }

                        batchRequest.onFillUpGroupMemberFromLocal();

                        if (userInfoToFetch.isEmpty() || batchRequest.isCancel()) {
                            return;
                        }

                        // Drops pairs that another batch is already fetching and claims the rest,
                        // in one locked step so that two batches cannot both claim the same pair.
                        // For example, if this batch wants {A, B} and A is in flight, only B is
                        // requested and B is added to fetchingUsers.
                        synchronized (fetchingUsers) {
                            userInfoToFetch.removeAll(fetchingUsers);
                            fetchingUsers.addAll(userInfoToFetch);
                         }

                        if(!userInfoToFetch.isEmpty()){
                            WChatClient.getUserService().getUserInfoBatchFromServer(userInfoToFetch,
                                    new IUserService.UserInfoBatchCb() {
                                        @Override
                                        public void onGetUserInfoBatch(int errorCode, String errorMsg, List<UserInfo> userInfoList) {
                                            // Releases this batch's pairs whatever the error code,
                                            // so a failed fetch does not block later batches from
                                            // asking again. userInfoToFetch is not changed after
                                            // the claim, so exactly the claimed pairs are
                                            // released.
                                            synchronized (fetchingUsers) {
                                                 fetchingUsers.removeAll(userInfoToFetch);
                                            }
                                        }
                                    });
                        }

                    }
                });
    }

    /**
     * Callback for fillUpGroupMember. The local method runs after the local lookup, or at once
     * when nothing needed filling; the network method runs only after a successful, non-empty
     * server reply.
     */
    public interface FillUpGroupMemberCallback {

        void onFillUpGroupMemberFromLocal();

        void onFillUpGroupMemberFromNetwork();
    }

}
