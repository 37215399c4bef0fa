/*
 * Declares the group-chat operations a client can request: listing and looking up groups, creating
 * them, changing name, notice, avatar, description and join policy, managing members and
 * ownership, QR-code joining, disbanding, and querying per-message read status. Every method
 * except isGroup returns void and hands its outcome to a callback object. That object is either
 * the shared WChatClient.CallBack or a nested interface whose done method starts with an int code,
 * and most of these also carry a text description. Group-list changes are pushed to listeners that
 * callers add and later remove by passing the same instance. The androidx range and null
 * annotations guide static analysis and do not by themselves stop bad values at runtime.
 */
package com.dortefen.wchat.lib;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.dortefen.wchat.lib.msg.GroupMsgReadCount;
import com.dortefen.wchat.lib.msg.GroupMsgReadStatus;
import com.dortefen.wchat.lib.user.Group;
import com.dortefen.wchat.lib.user.GroupMember;
import com.dortefen.wchat.lib.user.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public interface IGroupService {

    /**
     * Shared by getGroupInfo and both batch lookups, yet each done call carries only one Group.
     */
    interface GetGroupInfoCb {
        void done(int code, String desc, Group group);
    }

    interface CreateGroupCb {

        /**
         * The new group's id arrives as a String, whereas most methods below address a group by a
         * String cid plus an int groupId.
         */
        void done(int code, String desc, String groupId, int groupType);
    }

    /**
     * Registered through addGroupListChangeListener; removal takes the listener object itself, so
     * keep the same instance to unregister it.
     */
    interface GroupListChangeListener {
        void onGroupListChanged(List<Group> groups);
    }

    interface FetchGroupListCb {
        void done(int code, String desc, List<Group> groups);
    }

    void getGroupList(FetchGroupListCb fetchGroupListCb);

    /**
     * groupId carries the same lint lower bound of 50000000 used by most group methods here, and
     * maxOffset is limited to non-negative values.
     */
    void updateGroupInviteCount(@NonNull String cid, @IntRange(from = 50000000) int groupId , @IntRange(from = 0) int maxOffset, WChatClient.CallBack callback);

    /**
     * The second argument is named talkType, but it carries the 50000000 lower bound that the
     * other methods put on groupId.
     */
    void getGroupInfo(@NonNull String cid, @IntRange(from = 50000000) int talkType, GetGroupInfoCb cb);

    /**
     * cids is passed as one String rather than a collection, and results come back through the
     * single-group callback.
     */
    void getGroupInfoBatchFromServer(@NonNull String cids, @IntRange(from = 50000000) int talkType, GetGroupInfoCb cb);

    void getGroupInfoBatchFromLocal(@NonNull String cids, @IntRange(from = 50000000) int talkType, GetGroupInfoCb cb);

    /**
     * groupType is limited to 0 through 2 and authType to 0 or 1. Members are supplied both as a
     * memberIds string and as a GroupMember list.
     */
    void createGroup(String name, String desc, @IntRange(from = 0, to = 2) int groupType, @IntRange(from = 0, to = 1) int authType,
                     String avatarUrl, String memberIds, List<GroupMember> members, CreateGroupCb cb);

    void updateGroupNotice(@NonNull String cid, @IntRange(from = 50000000) int groupId , @NonNull String desc, WChatClient.CallBack callBack);

    void addGroupListChangeListener(@NonNull GroupListChangeListener listener);

    void removeGroupListChangeListener(@NonNull GroupListChangeListener listener);

    void updateGroupAvatar(@NonNull String cid, @IntRange(from = 50000000) int groupId,  String headUrl, WChatClient.CallBack callback);

    void updateGroupName(@NonNull String cid, @IntRange(from = 50000000) int groupId, String name, WChatClient.CallBack callback);

    void updateGroupDesc(@NonNull String cid, @IntRange(from = 50000000) int groupId,  String desc, WChatClient.CallBack callback);

    void updateGroupMemberNickName(@NonNull String cid, @IntRange(from = 50000000) int groupId, String nickName, WChatClient.CallBack callback);

    void quitGroup(@NonNull String gid, @IntRange(from = 50000000) int groupId, WChatClient.CallBack callback);

    boolean isGroup(int talkType);

    /**
     * authtype has the same 0-or-1 range as authType in createGroup.
     */
    void updateGroupAuthType(@NonNull String cid , @IntRange(from = 50000000) int groupId, @IntRange(from = 0, to = 1) int authtype, WChatClient.CallBack callback);


    /**
     * Unlike the other group callbacks, this one has no description text. The read users map to
     * lists of Long values while the unread users map to lists of String values, and resMap is
     * passed as a raw HashMap.
     */
    interface GroupMemberReadStatusCallback {
        void done(int code,
                  String gid,
                  String mid,
                  int read_count,
                  int un_read_count,
                  Map<String, ArrayList<Long>> read_users,
                  Map<String, ArrayList<String>> un_read_users,
                  HashMap resMap
        );
    }

    /**
     * msgId is a String here, while getGroupMessageReadStatusInfo takes the message id as a long.
     */
    void getGroupMemberReadStatusInfo(@NonNull String cid, @IntRange(from = 50000000) int groupId,
                                      String msgId,
                                      List<Pair> mids,
                                      GroupMemberReadStatusCallback callback);


    interface GroupMsgReadStatusCallback{
        void done(int code,
                  String desc,
                  int readCount,
                  int unReadCount,
                  List<GroupMsgReadStatus> groupMsgReadStatusList);
    }

    /**
     * Reports read and unread totals alongside a per-member list. The members to check are
     * supplied as Pair entries in notReadMembers.
     */
    void getGroupMessageReadStatusInfo(@NonNull String cid,
                                       @IntRange(from = 50000000) int groupId,
                                       long msgId,
                                       List<Pair> notReadMembers,
                                       GroupMsgReadStatusCallback callback);


    interface GroupMsgListReadCountCallback {
        void done(int code, String desc, List<GroupMsgReadCount> list);
    }
    /**
     * Takes many message ids as a long array and returns one read-count entry list for them
     * through a single callback.
     */
    void getGroupMessageListReadCountInfo(@NonNull String cid, @IntRange(from = 50000000) int groupId, long[] msgs, GroupMsgListReadCountCallback callback);

    void kickGroupMembersBatch(@NonNull String cid, @IntRange(from = 50000000) int groupId, List<GroupMember> members, WChatClient.CallBack callBack);

    /**
     * Unlike the neighbouring methods, groupId here is a long with no range annotation, and
     * isSilent is an int flag with no declared range.
     */
    void setSilentInGroup(String cid, long groupId, List<GroupMember> members, int isSilent, WChatClient.CallBack callBack);

    /**
     * role is limited by lint to 0 through 9999.
     */
    void transferGroupOwner(@NonNull String cid, @IntRange(from = 50000000) int groupId, @NonNull String newOwnercid, @IntRange(from = 0, to = 9999L) int role, WChatClient.CallBack callback);

    void masterConfirm(String cid, int groupId, String mtoken, long msgId, WChatClient.CallBack callback);

    void getQRCodeId(@NonNull String cid, @androidx.annotation.NonNull int groupId, String extra, WChatClient.CallBack callBack);

    void applyToJoinGroup(@NonNull  String cid, @IntRange(from = 50000000) int groupId,  String mtoken, WChatClient.CallBack callback);

    void acceptToJoinGroup(@NonNull  String cid, @IntRange(from = 50000000) int groupId,  String mtoken, WChatClient.CallBack callback);

    /**
     * Invitees come as a HashSet of Pair, so equal entries appear only once in the request.
     */
    void inviteToJoinGroup(@NonNull  String cid, @IntRange(from = 50000000) int groupId, HashSet<Pair> checkSet, String extra, String qtoken, WChatClient.CallBack callback);

    /**
     * The lint lower bound on groupId here is 10000, lower than the 50000000 used by most other
     * group methods.
     */
    void disbandGroup(@NonNull  String cid, @IntRange(from = 10000) int groupId, WChatClient.CallBack callback);

    void getQRCodeInfo(@NonNull String qrToken, @androidx.annotation.NonNull int qrCodeType, @androidx.annotation.NonNull String qrRule, WChatClient.CallBack callBack);

}
