/*
 * Declares user and contact operations: friend requests, acceptance and removal, remarks and
 * extension data, and single and batch user-info lookups. It also covers friend-list retrieval,
 * blacklist management and public-account queries. Users are addressed by a cid plus an int
 * talkType, and batch calls take a HashSet of Pair. Every result callback starts with an int code.
 * User-info listeners are registered per cid and talkType, and removal takes the same cid,
 * talkType and listener.
 */
package com.dortefen.wchat.lib;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.dortefen.wchat.lib.msg.AcceptFriendMessage;
import com.dortefen.wchat.lib.pubcontact.PublicContactInfo;
import com.dortefen.wchat.lib.user.Contact;
import com.dortefen.wchat.lib.user.Pair;
import com.dortefen.wchat.lib.user.Remark;
import com.dortefen.wchat.lib.user.UserInfo;

import java.util.HashSet;
import java.util.List;

public interface IUserService {

    void requestFriend(@NonNull String cid, @IntRange(from = 0) int talkType, String extra, String reason, WChatClient.CallBack callback);

    interface AcceptFriendCb {
        void onAcceptFriend(int code, String desc, AcceptFriendMessage friendMessage);
    }
    /**
     * Takes the msgId of a message as a String and reports back an AcceptFriendMessage instead of
     * a plain callback.
     */
    void acceptFriend(@NonNull String cid, @IntRange(from = 0) int talkType, @NonNull String msgId, AcceptFriendCb callback);

    void deleteFriend(@NonNull String cid, @IntRange(from = 0) int talkType, WChatClient.CallBack callback);

    interface UserInfoChangeListener{
        void onUserInfoChanged(UserInfo userInfo);
    }

    void remark(@NonNull String cid, @IntRange(from = 0) int talkType, Remark remark, WChatClient.CallBack callback);

    /**
     * Unlike its neighbours, cid and talkType carry no null or range annotations here.
     */
    void setExtention(String cid, int talkType, String extra, WChatClient.CallBack callback);

    interface GetUserInfoCb{
        void done(int code, String desc, UserInfo userInfo);
    }

    /**
     * getUserInfoBatchFromLocal and getUserInfoBatchFromServer share this signature and callback,
     * so results from each variant arrive in the same shape.
     */
    void getUserInfoBatch(HashSet<Pair> checkSet, UserInfoBatchCb callback);

    interface UserInfoBatchCb{
        void onGetUserInfoBatch(int code, String extra, List<UserInfo> userList);
    }
    void getUserInfoBatchFromLocal(HashSet<Pair> checkSet, UserInfoBatchCb callback);
    void getUserInfoBatchFromServer(HashSet<Pair> checkSet, UserInfoBatchCb callback);

    void getUserInfo(@NonNull String cid, @IntRange(from =  0) int talkType, GetUserInfoCb callback);
    void addUserInfoChangeListener(@NonNull String cid, @IntRange(from =  0) int talkType, UserInfoChangeListener listener);
    void removeUserInfoChangeListener(@NonNull String cid, @IntRange(from =  0) int talkType, UserInfoChangeListener listener);

    interface FriendListChangeListener {
        void onFriendListChanged(List<Contact> friends);
    }

    interface GetFriendListCb{
        void done(int code, String desc, List<Contact> friends);
    }

    void getFriendList(GetFriendListCb callBack);
    void addFriendListChangeListener(@NonNull FriendListChangeListener listener);
    void removeFriendListChangeListener(@NonNull FriendListChangeListener listener);

    void addUserToBlackList(@NonNull String cid, @IntRange(from =  0) int talkType, WChatClient.CallBack callback);
    void removeUserFromBlackList(@NonNull String cid, @IntRange(from =  0) int talkType, WChatClient.CallBack callback);


    interface IsUserBlackedCb {
        /**
         * status is an int rather than a boolean.
         */
        void done(int code, String desc, int status);
    }

    void isUserBlacked(@NonNull String cid, @IntRange(from =  0) int talkType, IsUserBlackedCb callback);

    interface GetPublicAccountConfigCb {
        /**
         * Returns the account's name, head and type as separate values instead of one object.
         */
        void done(int code, String desc, String name, String head, int type);
    }
    void getPublicAccountConfig(@NonNull String cid, @IntRange(from = 0) int talkType, GetPublicAccountConfigCb cb);

    interface GetPublicAccountListCb {
        void done(int code, String desc, List<PublicContactInfo> publicContactInfoList);
    }
    /**
     * status is limited to non-negative values.
     */
    void getPublicAccountList(@IntRange(from = 0) int status, GetPublicAccountListCb cb);


}
