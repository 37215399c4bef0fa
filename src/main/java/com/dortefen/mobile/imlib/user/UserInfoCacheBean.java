/*
 * Caches one user's info by id and source and passes it to subscribers, listening to the user
 * service while any subscriber remains. A new subscriber gets the cached info at once; with
 * nothing cached, a local load runs and falls back to a server fetch.
 */
package com.dortefen.mobile.imlib.user;

import com.dortefen.wchat.lib.IUserService;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.user.Pair;
import com.dortefen.wchat.lib.user.UserInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class UserInfoCacheBean implements IUserService.UserInfoChangeListener {

    String id;
    int source;
    UserInfo userInfo;
    private final Set<IUserInfoSubscriber> subscribers = new HashSet<>();

    UserInfoCacheBean(String id, int source) {
        this.id = id;
        this.source = source;
    }

    void addSubscriber(IUserInfoSubscriber subscriber) {
        if (subscriber != null) {
            // isEmpty is checked before adding, so the listener is registered once; GroupCacheBean
            // overrides isEmpty to also count member entries.
            if (isEmpty()) {
                WChatClient.getUserService().addUserInfoChangeListener(id, source, this);
            }
            synchronized (subscribers) {
                subscribers.add(subscriber);
            }
            // Cached info is replayed only to the new subscriber, while a loaded result goes
            // through updateUserInfo to every subscriber.
            if (userInfo != null) {
                subscriber.onUserInfoChanged(userInfo);
            } else {
                final HashSet<Pair> pairs = new HashSet<>(1);
                pairs.add(new Pair(id, source));
                WChatClient.getUserService().getUserInfoBatchFromLocal(pairs, new IUserService.UserInfoBatchCb() {
                    @Override
                    public void onGetUserInfoBatch(int errorCode, String message, List<UserInfo> userInfos) {
                        // The server fetch passes no callback, so its result is not handled here.
                        if (errorCode == 0 && userInfos != null && !userInfos.isEmpty()){
                            updateUserInfo(userInfos.get(0));
                        } else {
                            // 如果本地没有获取到用户信息，则从远端去取一次
                            WChatClient.getUserService().getUserInfoBatchFromServer(pairs, null);
                        }
                    }
                });
            }
        }
    }

    boolean isEmpty() {
        return subscribers.isEmpty();
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        this.userInfo = userInfo;
        synchronized (subscribers) {
            for (IUserInfoSubscriber subscriber : subscribers) {
                subscriber.onUserInfoChanged(this.userInfo);
            }
        }
    }

    void removeSubscriber(IUserInfoSubscriber subscriber) {
        if (subscriber != null) {
            synchronized (subscribers) {
                subscribers.remove(subscriber);
            }
            if (isEmpty()) {
                WChatClient.getUserService().removeUserInfoChangeListener(id, source, this);
            }
        }
    }

    /**
     * Overridable step for newly loaded info; GroupCacheBean overrides it to hold back incomplete
     * groups.
     */
    public void updateUserInfo(UserInfo userInfo) {
        onUserInfoChanged(userInfo);
    }
}
