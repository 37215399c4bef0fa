/*
 * Keeps the app's contact and user-info logic on top of the SDK's IContacts and IUniversalTools
 * services and exposes it through one lazily created shared instance. Almost every public method
 * forwards a request to the SDK and, when the SDK answers, posts a Runnable to ClientManager's
 * callback thread that passes the error code, the message and any converted result to the caller's
 * callback. Two listener registries are shared state: user-info listeners keyed by talk id and a
 * list of friend-list listeners, both fed by SDK change callbacks registered in the constructor.
 * Batch user-info requests are split into chunks whose answers are merged by the nested
 * GetUserInfoBatchCb before the caller hears back. When the SDK service object is null, the
 * SDK-backed methods return without calling their callback.
 */
package com.dortefen.wchat.lib;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.dortefen.wchat.api.Client;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.IContacts;
import com.dortefen.wchat.api.IUniversalTools;
import com.dortefen.wchat.api.bean.ContactInfo;
import com.dortefen.wchat.api.bean.UserInfo;
import com.dortefen.wchat.lib.msg.AcceptFriendMessage;
import com.dortefen.wchat.lib.pubcontact.PublicContactInfo;
import com.dortefen.wchat.lib.talk.Talk;
import com.dortefen.wchat.lib.user.Contact;
import com.dortefen.wchat.lib.user.Group;
import com.dortefen.wchat.lib.user.Pair;
import com.dortefen.wchat.lib.user.Remark;
import com.dortefen.wchat.lib.utils.GLog;
import com.dortefen.wchat.lib.utils.ListUtils;
import com.dortefen.wchat.lib.utils.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 联系人层逻辑处理
 */

class ContactsManager implements IUserService {
    /**
     * 类名
     */
    static final String TAG = "ContactsManager";
    /**
     * Listener sets keyed by the talk id built from userId and userSource; every access locks this
     * map, and a set that becomes empty is removed either on removal or on the next SDK update for
     * that key.
     */
    private final HashMap<String, Set<UserInfoChangeListener>> userInfoListeners = new HashMap<>();
    /**
     * Friend-list listeners in registration order, guarded by locking the list itself; add checks
     * contains first, so a listener appears at most once.
     */
    private final List<FriendListChangeListener> friendListListeners = new ArrayList<>();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ContactsManager instance;
    /**
     * Bit flags tested in the SDK contacts-change status; one status can carry both, e.g. status 3
     * notifies friend and group listeners.
     */
    private static final int FRIEND_CHANGE_FLAG = 0x01;
    private static final int GROUP_CHANGE_FLAG = 0x02;
    private PinyinComparator pinyinComparator = new PinyinComparator();
    /**
     * Number of users per SDK batch request; the batch methods slice the request array in steps of
     * batchSize * 4 entries, so each chunk covers 200 array entries at the default of 50.
     */
    private int batchSize = 50;

    /**
     * Runs once through getInstance, so the two SDK callbacks below are registered once per
     * process.
     */
    private ContactsManager() {
        Client.registerContactsChangeCallback(new Client.RegContactsChangeCb() {
            @Override
            public void done(int status) {
                // A friend change triggers a fresh friend-list fetch, which is then delivered to
                // the registered listeners.
                if ((status & FRIEND_CHANGE_FLAG) != 0) {
                    notifyFriendListChanged();
                }
                if ((status & GROUP_CHANGE_FLAG) != 0) {
                    // Group changes go to GroupManager, which handles its own group listeners.
                    GroupManager.getInstance().notifyGroupListChanged();
                }
            }
        });
        Client.regRegistedUserInfoChangedCb(new Define.ContactsCb() {
            @Override
            public void done(final List<ContactInfo> contackList) {
                // Updates from the SDK are handled on the linear thread, and the whole batch is
                // processed while holding the userInfoListeners lock, so add/remove calls on other
                // threads wait until dispatch ends.
                ClientManager.getInstance().runOnLinearThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (userInfoListeners) {
                            for (ContactInfo userInfoSdk : contackList) {
                                com.dortefen.wchat.lib.user.UserInfo userInfo;
                                // The key must be built the same way as in
                                // addUserInfoChangeListener, or updates would not find the
                                // registered listeners.
                                String talkId = Talk.getTalkId(userInfoSdk.user_info.user_id, userInfoSdk.user_info.user_source);
                                Set<UserInfoChangeListener> listeners = userInfoListeners.get(talkId);
                                if (listeners != null) {
                                    // An empty set is left behind when add was called with a null
                                    // listener; it is pruned here and no user object is built for
                                    // it.
                                    if (listeners.isEmpty()) {
                                        userInfoListeners.remove(talkId);
                                        continue;
                                    }
                                    // The user source decides whether the update is a group or a
                                    // contact, so listeners receive a Group or a Contact subclass
                                    // of UserInfo.
                                    if (WChatClient.getGroupService().isGroup(userInfoSdk.user_info.user_source)) {
                                        // 返回的信息是群组信息
                                        userInfo = new Group(userInfoSdk.user_info.user_id, userInfoSdk.user_info.user_source);
                                    } else {
                                        // 返回的信息是用户信息
                                        userInfo = new Contact(userInfoSdk.user_info.user_id, userInfoSdk.user_info.user_source);
                                    }
                                    userInfo.parseFromSDK(userInfoSdk);
                                    // A copy is iterated because a listener may add or remove
                                    // listeners for this key during the callback; the lock is
                                    // reentrant on this thread, so that change would otherwise hit
                                    // the live set mid-iteration.
                                    for (UserInfoChangeListener listener : new ArrayList<>(listeners)) {
                                        listener.onUserInfoChanged(userInfo);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the friend list only when someone is listening, then hands the sorted list to each
     * listener; a failed fetch notifies nobody, and a successful but empty fetch passes null
     * because getFriendList builds no list in that case.
     */
    private void notifyFriendListChanged() {
        synchronized (friendListListeners) {
            if (!friendListListeners.isEmpty()) {
                getFriendList(new GetFriendListCb() {
                    @Override
                    public void done(int errorCode, String errorMsg, List<Contact> friendList) {
                        if (errorCode == 0) {
                            // The lock is taken again because this callback runs later on the
                            // callback thread, after the outer synchronized block has been left.
                            synchronized (friendListListeners) {
                                for (Iterator<FriendListChangeListener> iterator = friendListListeners.iterator(); iterator.hasNext(); ) {
                                    FriendListChangeListener listener = iterator.next();
                                    listener.onFriendListChanged(friendList);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Double-checked locking: the unsynchronized check avoids the lock after creation, and the
     * second check inside the lock stops two threads from both constructing.
     */
    public static ContactsManager getInstance() {
        if (instance == null) {
            synchronized (ContactsManager.class) {
                if (instance == null) {
                    instance = new ContactsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Wraps one user in a one-element set and reuses the batch path (method code 0), then reports
     * the first returned user, or null when the list is empty or null.
     */
    @Override
    public void getUserInfo(@NonNull final String userId, @IntRange(from = 0) final int userSource, final GetUserInfoCb callback) {
        final HashSet<Pair> peopleSet = new HashSet<>(1);
        peopleSet.add(new Pair(userId, userSource));
        getInstance().getUserInfoBatch(peopleSet, new UserInfoBatchCb() {
            @Override
            public void onGetUserInfoBatch(final int errorCode, final String errorMessage, final List<com.dortefen.wchat.lib.user.UserInfo> userInfoList) {
                // The merged batch result is already on the callback thread; this posts once more,
                // so the caller's callback runs in a later task on that thread.
                ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            com.dortefen.wchat.lib.user.UserInfo resultUser = null;
                            if (userInfoList != null && userInfoList.size() > 0) {
                                resultUser = userInfoList.get(0);
                            }
                            callback.done(errorCode, errorMessage, resultUser);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void addUserInfoChangeListener(@NonNull String userId, @IntRange(from = 0) int userSource, UserInfoChangeListener listener) {
        String talkId = Talk.getTalkId(userId, userSource);
        synchronized (userInfoListeners) {
            Set<UserInfoChangeListener> listeners = userInfoListeners.get(talkId);
            if (listeners == null) {
                listeners = new HashSet<>();
                if (listener != null) {
                    listeners.add(listener);
                }
                userInfoListeners.put(talkId, listeners);
            } else {
                if (!listeners.contains(listener) && listener != null) {
                    listeners.add(listener);
                }
            }
            // The SDK registration happens inside the lock, so it is ordered with the map update
            // that makes a listener able to receive the update.
            if (Client.getContacts() != null) {
                Client.getContacts().regUserInfoChange(userId, userSource);
            }
        }
    }

    @Override
    public void removeUserInfoChangeListener(@NonNull String userId, @IntRange(from = 0) int userSource, UserInfoChangeListener listener) {
        String talkId = Talk.getTalkId(userId, userSource);
        synchronized (userInfoListeners) {
            Set<UserInfoChangeListener> listeners = userInfoListeners.get(talkId);
            if (listeners != null) {
                if (listener != null) {
                    listeners.remove(listener);
                }

                if (listeners.isEmpty()) {
                    userInfoListeners.remove(talkId);
                }
            }
        }
        if (Client.getContacts() != null) {
            Client.getContacts().unRegUserInfoChange(userId, userSource);
        }
    }

    @Override
    public void addFriendListChangeListener(@NonNull FriendListChangeListener listener) {
        synchronized (friendListListeners) {
            if (!friendListListeners.contains(listener)) {
                friendListListeners.add(listener);
            }
        }
    }

    @Override
    public void removeFriendListChangeListener(@NonNull FriendListChangeListener listener) {
        synchronized (friendListListeners) {
            if (friendListListeners.contains(listener)) {
                friendListListeners.remove(listener);
            }
        }
    }

    @Override
    public void getFriendList(final GetFriendListCb callback) {
        IContacts contats = Client.getContacts();
        if (contats != null) {
            contats.getContactsAsync(new Define.GetContactsCb() {
                @Override
                public void getContactsCb(final Define.ErrorInfo errorInfo, final List<ContactInfo> contactInfos) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            // Logs the size of the returned list, or null when the SDK gave no
                            // list.
                            GLog.d(TAG, "GetContactsCb.errorCode=" + errorInfo.getErrorCode() + ",GetContactsCb.errorMessage=" + errorInfo.getErrorMessage() + ",GetContactsCb.contactList=" + (contactInfos != null ? contactInfos.size() : null));
                            List<Contact> friendList = null;
                            // All three conditions must hold before building; an empty list is
                            // reported as null, not as an empty list.
                            if (errorInfo.getErrorCode() == 0 && contactInfos != null && !contactInfos.isEmpty()) {
                                friendList = Contact.buildContacts(contactInfos);
                                Collections.sort(friendList, pinyinComparator);
                            }

                            if (callback != null) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), friendList);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void addUserToBlackList(@NonNull String userId, @IntRange(from = 0) int userSource, final WChatClient.CallBack callback) {
        IContacts contats = Client.getContacts();
        if (contats != null) {
            contats.addBlackListAsync(userId, userSource, new Define.AddBlackListCb() {
                @Override
                public void addBlackListCb(final Define.ErrorInfo errorInfo) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void deleteFriend(@NonNull String userId, @IntRange(from = 0) int userSource, final WChatClient.CallBack callback) {
        IContacts contats = Client.getContacts();
        if (contats != null) {
            contats.delContactAsync(userId, userSource, new Define.DelContactCb() {
                @Override
                public void delContactCallback(final Define.ErrorInfo errorInfo) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            GLog.d(TAG, "DelContactCb.errorCode=" + errorInfo.getErrorCode() + ",DelContactCb.errorMessage=" + errorInfo.getErrorMessage());
                            if (callback != null) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void removeUserFromBlackList(@NonNull String userId, @IntRange(from = 0) int userSource, final WChatClient.CallBack callback) {
        IContacts contats = Client.getContacts();
        if (contats != null) {
            contats.deleteBlackListAsync(userId, userSource, new Define.DeleteBlackListCb() {
                @Override
                public void deleteBlackListCb(final Define.ErrorInfo errorInfo) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void isUserBlacked(@NonNull String userId, @IntRange(from = 0) int userSource, final IsUserBlackedCb callback) {
        IContacts contats = Client.getContacts();
        if (contats != null) {
            contats.isBlackedAsync(userId, userSource, new Define.IsBlackedCb() {
                @Override
                public void isBlackedCb(final Define.ErrorInfo errorInfo, final int blacked) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), blacked);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void remark(@NonNull String userId, @IntRange(from = 0) int userSource, Remark remark, final WChatClient.CallBack callback) {
        IContacts contats = Client.getContacts();
        if (contats != null) {
            String remark_name, extension;
            if (remark == null) {
                remark_name = "";
                extension = "";
            } else {
                remark_name = remark.remark_name;
                extension = remark.getRemark();
            }
            contats.remarkAsync(userId, userSource, remark_name, extension, new Define.RemarkCb() {
                @Override
                public void remarkCb(final Define.ErrorInfo errorInfo) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            GLog.d(TAG, "RemarkCb.errorCode=" + errorInfo.getErrorCode() + ",RemarkCb.errorMessage=" + errorInfo.getErrorMessage());
                            if (callback != null) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void getPublicAccountList(@IntRange(from = 0) final int subordinatedSource, final GetPublicAccountListCb callback) {
        IContacts contats = Client.getContacts();
        if (contats != null) {
            contats.getPublicAccountListAsync(subordinatedSource, new Define.GetPublicAccountListCb() {

                @Override
                public void getPublicAccountListCb(final Define.ErrorInfo errorInfo, final List<UserInfo> accoutList) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            GLog.d(TAG, "GetPublicAccountCb.errorCode=" + errorInfo.getErrorCode() + ",GetPublicAccountCb.errorMessage=" + errorInfo.getErrorMessage());
                            List<PublicContactInfo> publicContactInfos = PublicContactInfo.buildPublicContacts(accoutList);
                            if (callback != null) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), publicContactInfos);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void getPublicAccountConfig(@NonNull final String userId, @IntRange(from = 0) final int userSource, final GetPublicAccountConfigCb callback) {
        IContacts contats = Client.getContacts();
        if (contats != null) {
            contats.getPAFunctionConfAsync(userId, userSource, new Define.GetPAFunctionConfCb() {
                @Override
                public void getPAFunctionConfCb(final Define.ErrorInfo errorInfo, final String functionConf) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            GLog.d(TAG, "GetPAFunctionConfCb.errorCode=" + errorInfo.getErrorCode() + ",GetPAFunctionConfCb.errorMessage=" + errorInfo.getErrorMessage());
                            if (callback != null) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), functionConf, userId, userSource);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void setExtention(String userId, int userSource, final String extension, final WChatClient.CallBack callback) {
        if (TextUtils.isEmpty(userId)) {
            GLog.d(TAG, "setExtention param is error.");
            return;
        }
        IUniversalTools universalTools = Client.getUniversalTools();
        if (universalTools != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("target_id", userId);
            params.put("target_source", String.valueOf(userSource));
            params.put("contact_extension", extension != null ? extension : "");
            // The response body is ignored; only the request's error code and message reach the
            // callback.
            universalTools.requestSessionGet("/user/set_contact_extension", params, new Define.RequestSessionCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, String s) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Pins or unpins the conversation through the SDK's setTopAsync and reports only the error.
     */
    public void setTopAsync(@NonNull String userId, int userSource, final boolean top, final WChatClient.CallBack callback) {
        IContacts contats = Client.getContacts();
        if (contats != null) {
            contats.setTopAsync(userId, userSource, top, new Define.ErrorOnlyCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Turns silence on or off through the SDK and reports only the error, like setTopAsync.
     */
    public void setSilenceAsync(@NonNull String userId, int userSource, final boolean silence, final WChatClient.CallBack callback) {
        IContacts contats = Client.getContacts();
        if (contats != null) {
            contats.setSilenceAsync(userId, userSource, silence, new Define.ErrorOnlyCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 请求加好友的接口
     *
     * @param userId      用户Id
     * @param userSource  用户来源
     * @param requestText 请求文本
     * @param msg         消息体
     * @param callBack    结果回调
     */
    @Override
    public void requestFriend(@NonNull final String userId, @IntRange(from = 0) final int userSource, final String requestText, final String msg, final WChatClient.CallBack callBack) {
        // Invalid input returns before any request and the callback is not called, so callers
        // cannot tell a validation failure from a request still in flight.
        if (TextUtils.isEmpty(userId) || requestText == null || msg == null) {
            GLog.d(TAG, "requestFriend param is error.");
            return;
        }

        IUniversalTools universalTools = Client.getUniversalTools();
        if (universalTools != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("target_id", userId);
            params.put("target_source", String.valueOf(userSource));
            params.put("text", requestText);
            params.put("extra", msg);
            // Only the error info from the request is passed back; the response string is not
            // read.
            universalTools.requestSessionGet("/user/request_friend", params, new Define.RequestSessionCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, String s) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 接受好友请求
     *
     * @param userId     用户Id
     * @param userSource 用户来源
     * @param msgId      消息的Id
     * @param callBack   结果回调
     */
    @Override
    public void acceptFriend(@NonNull String userId, @IntRange(from = 0) int userSource, @NonNull String msgId, final AcceptFriendCb callBack) {
        // Only userId is checked here; msgId is sent as given.
        if (TextUtils.isEmpty(userId)) {
            GLog.d("acceptFriend", "acceptFriend param is error.");
            return;
        }

        IUniversalTools universalTools = Client.getUniversalTools();
        if (universalTools != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("target_id", userId);
            params.put("target_source", String.valueOf(userSource));
            params.put("msg_id", msgId);
            universalTools.requestSessionGet("/user/accept_friend", params, new Define.RequestSessionCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, final String s) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            AcceptFriendMessage message = null;
                            int errorCode = errorInfo.getErrorCode();
                            String errorMsg = errorInfo.getErrorMessage();

                            // On success the response is unwrapped and parsed into an
                            // AcceptFriendMessage; if the wrapper cannot be parsed the message
                            // stays null while the code stays 0, and if the wrapper parses but the
                            // message does not, the error becomes ERROR_JSON_PARSE.
                            if (errorCode == 0) {
                                WChatConstant.ContentWrapper contentWrapper = WChatConstant.ContentWrapper.parse(s);
                                if (contentWrapper != null) {
                                    message = AcceptFriendMessage.parseFromJson(contentWrapper.getData());
                                    if (message == null) {
                                        WChatConstant.Error error = WChatConstant.Error.ERROR_JSON_PARSE;
                                        errorCode = error.getErrorCode();
                                        errorMsg = error.getErrorMessage();
                                    }
                                }
                            }

                            if (callBack != null) {
                                callBack.onAcceptFriend(errorCode, errorMsg, message);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 批量获取用户信息的接口。
     *
     * @param peopleSet 用户Id和来源的set集合
     * @param callback  结果回调
     */
    @Override
    public void getUserInfoBatch(HashSet<Pair> peopleSet, UserInfoBatchCb callback) {
        // Requests user info from the SDK in chunks and merges every chunk's answer into one
        // callback through a shared GetUserInfoBatchCb with method code 0.
        IContacts iContacts = Client.getContacts();
        if (iContacts != null) {
            final GetUserInfoBatchCb getUserInfoBatchCb;

            // The request count is the ceiling of userCount / batchSize: with 120 users and
            // batchSize 50, the remainder is 20, so requestNumber is 120 / 50 + 1 = 3; with 100
            // users it is exactly 2. An empty set gives 0 requests, and the callback is then not
            // called.
            int userCount = peopleSet.size();
            int group = userCount % batchSize;
            int requestNumber = group == 0 ? userCount / batchSize : userCount / batchSize + 1;
            // The chunk slicing below reads this array in steps of four entries per user, so its
            // layout must match that stride.
            String[] userIdAndSourceArray = ListUtils.getDoubleStringList(peopleSet);

            // One aggregator is shared by all chunk requests, and its totalCount tells it how many
            // answers to wait for before reporting.
            getUserInfoBatchCb = new GetUserInfoBatchCb(requestNumber, 0, callback);

            for (int i = 0; i < requestNumber; i++) {
                int copyLength;
                // The last chunk takes whatever is left: with 120 users and four entries each the
                // array holds 480 entries, so chunks copy 200, 200 and 480 - 2 * 200 = 80 entries.
                if (i == requestNumber - 1) {
                    copyLength = userIdAndSourceArray.length - i * batchSize * 4;
                } else {
                    copyLength = batchSize * 4;
                }
                String[] userIds = new String[copyLength];
                // The chunk starts at offset i * batchSize * 4, e.g. 0, 200 and 400 for three
                // chunks.
                System.arraycopy(userIdAndSourceArray, i * batchSize * 4, userIds, 0, userIds.length);
                iContacts.getShopUserInfoBatchAsync(userIds, getUserInfoBatchCb);
            }
        }
    }

    /**
     * 本地拉取用户信息
     *
     * @param peopleSet 用户Id和来源的set集合
     * @param callback  结果回调
     */
    @Override
    public void getUserInfoBatchFromLocal(HashSet<Pair> peopleSet, final UserInfoBatchCb callback) {
        // Reads user info from the SDK's local store in one request without chunking, using the
        // single-string array layout, and records a fetch event with method code 1.
        IContacts iContacts = Client.getContacts();
        if (iContacts != null) {
            // Taken before the request so the tracked duration covers the whole SDK round trip.
            final long startTime = System.currentTimeMillis();
            String[] userIdAndSourceArray = ListUtils.getStringList(peopleSet);
            iContacts.getLocalUserInfoBatchAsync(userIdAndSourceArray, new Define.GetUserInfoBatchCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, final List<ContactInfo> contactInfos) {
                    ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                // On error the callback receives an empty list rather than null;
                                // on success each entry becomes a Group or a Contact according to
                                // its source.
                                ArrayList<com.dortefen.wchat.lib.user.UserInfo> resultInfos = new ArrayList<>();
                                if (errorInfo.getErrorCode() == 0) {
                                    for (ContactInfo userInfoSdk : contactInfos) {
                                        com.dortefen.wchat.lib.user.UserInfo userInfo;
                                        if (WChatClient.getGroupService().isGroup(userInfoSdk.user_info.user_source)) {
                                            // 返回的信息是群组信息
                                            userInfo = new Group(userInfoSdk.user_info.user_id, userInfoSdk.user_info.user_source);
                                        } else {
                                            // 返回的信息是用户信息
                                            userInfo = new Contact(userInfoSdk.user_info.user_id, userInfoSdk.user_info.user_source);
                                        }
                                        userInfo.parseFromSDK(userInfoSdk);
                                        resultInfos.add(userInfo);
                                    }
                                }
                                callback.onGetUserInfoBatch(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), resultInfos);
                            }
                            // The tracking event is sent even when there is no callback;
                            // user_count is the size of the raw SDK list.
                            HashMap<String, String> params = new HashMap<>();
                            params.put("code", String.valueOf(errorInfo.getErrorCode()));
                            params.put("user_count", String.valueOf(contactInfos.size()));
                            params.put("method", String.valueOf(1));
                            params.put("duration", String.valueOf(System.currentTimeMillis() - startTime));
                            DataAnalysisUtils.trackEvent(WChatConstant.EVENT_USER_INFO_FETCH, params);
                        }
                    });
                }
            });
        }
    }

    /**
     * 从服务器拉取用户信息
     *
     * @param peopleSet 用户Id和来源的set集合
     * @param callback  结果回调
     */
    @Override
    public void getUserInfoBatchFromServer(HashSet<Pair> peopleSet, UserInfoBatchCb callback) {
        // Same chunking as getUserInfoBatch, but each chunk calls getLatestShopUserInfoBatchAsync
        // and the aggregator reports method code 2.
        IContacts iContacts = Client.getContacts();
        if (iContacts != null) {
            final GetUserInfoBatchCb getUserInfoBatchCb;

            int userCount = peopleSet.size();
            int group = userCount % batchSize;
            int requestNumber = group == 0 ? userCount / batchSize : userCount / batchSize + 1;
            String[] userIdAndSourceArray = ListUtils.getDoubleStringList(peopleSet);

            getUserInfoBatchCb = new GetUserInfoBatchCb(requestNumber, 2, callback);

            for (int i = 0; i < requestNumber; i++) {
                int copyLength;
                if (i == requestNumber - 1) {
                    copyLength = userIdAndSourceArray.length - i * batchSize * 4;
                } else {
                    copyLength = batchSize * 4;
                }
                String[] userIds = new String[copyLength];
                System.arraycopy(userIdAndSourceArray, i * batchSize * 4, userIds, 0, userIds.length);
                iContacts.getLatestShopUserInfoBatchAsync(userIds, getUserInfoBatchCb);
            }
        }
    }

    /**
     * Collects the answers of totalCount chunk requests: each answer is posted to the callback
     * thread, its users are appended, and when the count of answers reaches totalCount one merged
     * callback and one tracking event are sent.
     */
    private static class GetUserInfoBatchCb implements Define.GetUserInfoBatchCb {
        private final UserInfoBatchCb callback;
        private int totalCount;
        private int method;
        private long startTime;
        /**
         * Counts answered chunks; once it equals totalCount the merged result has been delivered.
         */
        AtomicInteger completedCount = new AtomicInteger();
        List<com.dortefen.wchat.lib.user.UserInfo> userInfos = new ArrayList<>();
        /**
         * Error infos in the order the chunk answers were handled, used to pick one merged error.
         */
        final ArrayList<Define.ErrorInfo> errorInfos = new ArrayList<>();

        public GetUserInfoBatchCb(int totalCount, int method, UserInfoBatchCb callback) {
            this.totalCount = totalCount;
            this.callback = callback;
            this.method = method;
            startTime = System.currentTimeMillis();
        }

        @Override
        public void done(final Define.ErrorInfo errorInfo, final List<ContactInfo> contactInfos) {
            ClientManager.getInstance().runOnCallbackThread(new Runnable() {
                @Override
                public void run() {
                    // Answers arriving after the count is complete are dropped, so the merged
                    // callback is sent once.
                    if (completedCount.get() == totalCount) {
                        return;
                    }

                    // A failed chunk adds no users but still counts as answered, so the merged
                    // list holds the users of the successful chunks only.
                    if (errorInfo.getErrorCode() == 0) {
                        for (ContactInfo userInfoSdk : contactInfos) {
                            com.dortefen.wchat.lib.user.UserInfo userInfo;
                            if (WChatClient.getGroupService().isGroup(userInfoSdk.user_info.user_source)) {
                                // 返回的信息是群组信息
                                userInfo = new Group(userInfoSdk.user_info.user_id, userInfoSdk.user_info.user_source);
                            } else {
                                // 返回的信息是用户信息
                                userInfo = new Contact(userInfoSdk.user_info.user_id, userInfoSdk.user_info.user_source);
                            }
                            userInfo.parseFromSDK(userInfoSdk);
                            userInfos.add(userInfo);
                        }
                    }

                    synchronized (errorInfos) {
                        errorInfos.add(errorInfo);
                    }

                    // The count is raised only after this chunk's users and error are stored, so
                    // the final run sees every chunk's data.
                    if (completedCount.incrementAndGet() == totalCount) {
                        if (callback != null) {
                            int errorCode = 0;
                            String errorMessage = "";
                            // The merged error is the first success in arrival order, otherwise
                            // the last error: for codes [5, 0, 7] it is 0 with an empty-or-success
                            // message, for [5, 7] it is 7 with that chunk's message.
                            for (Define.ErrorInfo info : errorInfos) {
                                errorCode = info.errorCode;
                                errorMessage = info.errorMessage;
                                if (errorCode == 0) {
                                    break;
                                }
                            }
                            callback.onGetUserInfoBatch(errorCode, errorMessage, userInfos);
                        }

                        HashMap<String, String> params = new HashMap<>();
                        // The tracked code comes from the chunk that completed the batch, not from
                        // the merged error sent to the callback.
                        params.put("code", String.valueOf(errorInfo.getErrorCode()));
                        // user_count is the number of users collected over all successful chunks.
                        params.put("user_count", String.valueOf(userInfos.size()));
                        params.put("method", String.valueOf(method));
                        params.put("duration", String.valueOf(System.currentTimeMillis() - startTime));
                        DataAnalysisUtils.trackEvent(WChatConstant.EVENT_USER_INFO_FETCH, params);
                    }
                }
            });
        }
    }
}
