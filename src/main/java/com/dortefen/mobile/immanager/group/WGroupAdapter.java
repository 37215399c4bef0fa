/*
 * Connects group screens to the messaging backend. Most methods take a conversation: if it is null
 * they log and return, otherwise they reduce it to its target id and source and forward it to one
 * MisGroup. Group-kind checks compare DGroup.groupType with fixed strings. Type code, the
 * normal-group test, the add-people check and the QR-code join go to GroupAdapterUtils, which
 * calls back into these predicates. The two read-status queries call the WChatClient group service
 * directly and turn its error codes into IRequestCallBack success or failure. One method deletes
 * stored member position data through a greenDAO async session.
 */
package com.dortefen.mobile.immanager.group;

import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IAbstractMainThreadCallback;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.dbcenter.db.DaoManager;
import com.dortefen.mobile.base.dbcenter.db.bean.GroupMemberPositionInfo;
import com.dortefen.mobile.imlib.group.GroupInterface;
import com.dortefen.mobile.imlib.group.MisGroup;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.group.DGroup;
import com.dortefen.mobile.imlib.model.message.WrappedGroupMemberPositionInfo;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.router_base.im.CreateGroupListener;
import com.dortefen.wchat.lib.WChatClient;
import com.dortefen.wchat.lib.user.Pair;

import java.util.List;

import org.greenrobot.greendao.async.AsyncSession;

public class WGroupAdapter implements IGroupAdapter {

    private final static String TAG = "WGroupAdapter";
    /**
     * One MisGroup is created per adapter instance and carries every conversation-based request
     * plus the favourite-group, address-book and create-group calls; the read-status queries
     * bypass it.
     */
    private final GroupInterface groupInterface = new MisGroup();

    /**
     * Shared guard for conversation-based methods: the caller returns right after this log, so no
     * request is sent and the supplied callback is never called.
     */
    private void warnNullConversation() {
        Log4Utils.e(TAG, "conversation user is null");
    }

    @Override
    public void getGroupInfo(String localUserId, String requestMsgIds, IConversation conversation, IAbstractMainThreadCallback callback) {
        if (conversation == null) {
            warnNullConversation();
            return;
        }
        // The conversation is reduced to its target id and target source, and that pair identifies
        // the group in the forwarded request.
        groupInterface.getGroupInfo(localUserId, requestMsgIds, conversation.getTargetId(),
                conversation.getTargetSource(), callback);
    }

    @Override
    public void updateGroupInfo(String localUserId, String requestMsgIds, IConversation conversation, String name, String des, Boolean joinVerify, Boolean isMuteAll, Boolean isInvite, IAbstractMainThreadCallback callback) {

        if (conversation == null) {
            warnNullConversation();
            return;
        }
        // The three Boolean flags are forwarded positionally in the order this method receives
        // them; as boxed Booleans they may be null.
        groupInterface.updateGroupInfo(localUserId, requestMsgIds, conversation.getTargetId(),
                conversation.getTargetSource(), name, des, joinVerify, isMuteAll, isInvite, callback);
    }

    @Override
    public void getGroupMember(String localUserId, String requestMsgIds, IConversation conversation, IAbstractMainThreadCallback callback) {
        if (conversation == null) {
            warnNullConversation();
            return;
        }
        groupInterface.getGroupMember(localUserId, requestMsgIds, conversation.getTargetId(),
                conversation.getTargetSource(), callback);
    }

    @Override
    public void inviteJoinGroup(String localUserId, String requestMsgIds, IConversation conversation, List<IMUser> imUsersToAdd, IAbstractMainThreadCallback callback) {
        if (conversation == null) {
            warnNullConversation();
            return;
        }
        groupInterface.inviteJoinGroup(localUserId, requestMsgIds, conversation.getTargetId(),
                conversation.getTargetSource(), imUsersToAdd, callback);
    }

    @Override
    public void getOnlineNumber(String localUserId, String requestMsgIds, IConversation conversation, IAbstractMainThreadCallback callback) {
        if (conversation == null) {
            warnNullConversation();
            return;
        }
        // Only the target id is sent here; the target source is not part of this request.
        groupInterface.getOnlineNumber(localUserId, requestMsgIds, conversation.getTargetId(), callback);
    }

    @Override
    public void addOrDelFromAddressBook(String localUserId, String requestMsgIds, IConversation conversation, boolean isAdd, IAbstractMainThreadCallback callback) {
        if (conversation == null) {
            warnNullConversation();
            return;
        }
        groupInterface.addOrDelFromAddressBook(localUserId, requestMsgIds, conversation.getTargetId(),
                conversation.getTargetSource(), isAdd, callback);
    }

    @Override
    public void transferGroupMaster(String localUserId, String requestMsgIds, IConversation conversation, IMUser selectedIMUser, IAbstractMainThreadCallback callback) {
        if (conversation == null) {
            warnNullConversation();
            return;
        }

        // Transfer also needs a target user, whose id and source are sent after the group's id and
        // source.
        if (selectedIMUser == null) {
            Log4Utils.e(TAG, "com.dortefen.mobile.plugin.contact.select user is null");
            return;
        }
        groupInterface.transferGroupMaster(localUserId, requestMsgIds, conversation.getTargetId(),
                conversation.getTargetSource(), selectedIMUser.id, selectedIMUser.source, callback);
    }

    @Override
    public void quitGroup(String localUserId, String requestMsgIds, IConversation conversation, IAbstractMainThreadCallback callback) {
        if (conversation == null) {
            warnNullConversation();
            return;
        }
        groupInterface.quitGroup(localUserId, requestMsgIds, conversation.getTargetId(),
                conversation.getTargetSource(), callback);
    }

    @Override
    public void disbandGroup(String localUserId, String requestMsgIds, IConversation conversation, IAbstractMainThreadCallback callback) {
        if (conversation == null) {
            warnNullConversation();
            return;
        }
        groupInterface.disbandGroup(localUserId, requestMsgIds, conversation.getTargetId(),
                conversation.getTargetSource(), callback);
    }

    @Override
    public void getGroupQRCode(String localUserId, String requestMsgIds, IConversation conversation, String QRTips, IAbstractMainThreadCallback callback) {
        if (conversation == null) {
            warnNullConversation();
            return;
        }
        groupInterface.getGroupQRCode(localUserId, requestMsgIds, conversation.getTargetId(),
                conversation.getTargetSource(), QRTips, callback);
    }

    @Override
    public void kickMember(String localUserId, String requestMsgIds, IConversation conversation, List<String> userIdsToAdd, IAbstractMainThreadCallback callback) {
        if (conversation == null) {
            warnNullConversation();
            return;
        }
        groupInterface.kickMember(localUserId, requestMsgIds, conversation.getTargetId(),
                conversation.getTargetSource(), userIdsToAdd, callback);
    }

    @Override
    public void getNoticeInfo(String localUserId, String requestMsgIds, IConversation conversation, IAbstractMainThreadCallback callback) {
        if (conversation == null) {
            warnNullConversation();
            return;
        }
        groupInterface.getNoticeInfo(localUserId, requestMsgIds, conversation.getTargetId(), conversation.getTargetSource(), callback);
    }

    @Override
    public void createGroupNotice(String localUserId, String requestMsgIds, IConversation conversation, String notice, IAbstractMainThreadCallback callback) {
        if (conversation == null) {
            warnNullConversation();
            return;
        }
        groupInterface.createGroupNotice(localUserId, requestMsgIds, conversation.getTargetId(), conversation.getTargetSource(),
                notice, callback);
    }

    @Override
    public void isUserInGroup(String localUserId, String groupID, IAbstractMainThreadCallback callback) {
        // The second parameter arrives as groupID and is sent as the group id, while the first two
        // slots get the fixed string "userInGroup".
        groupInterface.isUserInGroup("userInGroup", "userInGroup", localUserId, groupID, callback);
    }

    @Override
    public void getFavoriteGroup(String localUserId, String requestMsgIds, IAbstractMainThreadCallback callback) {
        groupInterface.getFavoriteGroup(localUserId, requestMsgIds, callback);
    }

    /**
     * Takes a raw group id and source plus a caller-chosen tag and request URL, and forwards them
     * unchanged without any conversation guard.
     */
    @Override
    public void delFromAddressBook(String tag, String requestUrl, String groupId, int groupSource, IAbstractMainThreadCallback callback) {
        groupInterface.delFromAddressBook(tag, requestUrl, groupId, groupSource, callback);
    }


    @Override
    public void deleteLocalMemberPositionInfo(String userId, String localUserId, IRequestCallBack callback) {

        // greenDAO async session: queued operations run off the calling thread, and the listener
        // set below is delivered on the main thread.
        AsyncSession asyncSession = DaoManager.getDaoSession(BaseApplication.getAppContext()).startAsyncSession();
        // The listener is registered before the delete is queued, so it is in place when the
        // operation finishes. On success the callback gets userId first and localUserId as the
        // result; on failure the code is "-1" and the message comes from the throwable, or is
        // empty when there is none.
        asyncSession.setListenerMainThread(asyncOperation -> {
            if (null != callback) {
                if (asyncOperation.isCompletedSucessfully()) {
                    callback.onSuccess(userId, localUserId, null);
                } else {
                    Throwable throwable = asyncOperation.getThrowable();
                    String err = throwable == null ? "" : throwable.getMessage();

                    callback.onFail(userId, "-1", err, null);
                }
            }
        });

        // A fresh entity with only targetId set (from localUserId) is handed to the async delete;
        // userId plays no part in choosing what is deleted.
        GroupMemberPositionInfo groupMemberPositionInfo = new GroupMemberPositionInfo();

        groupMemberPositionInfo.setTargetId(localUserId);

        asyncSession.delete(groupMemberPositionInfo);
    }

    @Override
    public boolean showQR(DGroup group) {

        // Hidden only for groupType "2", the value isDepartGroup matches; "1", "3", null or any
        // other value shows the code.
        return !TextUtils.equals(group.groupType, "2");
    }

    @Override
    public boolean isDepartGroup(DGroup group) {
        // Exact string match, and group must be non-null because its groupType is read directly.
        return TextUtils.equals(group.groupType, "2");

    }


    @Override
    public boolean isSpecialGroup(DGroup group) {
        // "3" marks a special group, which resolveGroupType maps to "2".
        return TextUtils.equals(group.groupType, "3");
    }

    @Override
    public boolean isAdministrator(DGroup group, IMUser user) {
        // True only when the user's id equals the group's ownerId; TextUtils.equals also returns
        // true when both are null.
        return TextUtils.equals(group.ownerId, user.id);
    }

    @Override
    public void checkNoticeIsRead(String localUserId, final String uniqueKey, IConversation userSession, final IAbstractMainThreadCallback callback) {
        if (userSession == null) {
            warnNullConversation();
            return;
        }

        // uniqueKey is sent in the request-id position of the forwarded call.
        groupInterface.checkNoticeIsRead(localUserId, uniqueKey, userSession.getTargetId(),
                userSession.getTargetSource(), callback);
    }

    @Override
    public void createGroupConversation(List<IMUser> members, CreateGroupListener callback) {
        // Passes null for groupNames to the shared MisGroup call.
        groupInterface.createGroupConversation(members, null, callback);
    }

    @Override
    public void createGroupConversation(List<IMUser> members, List<String> groupNames, CreateGroupListener callback) {
        groupInterface.createGroupConversation(members, groupNames, callback);
    }

    /**
     * GroupAdapterUtils probes this adapter's own predicates: groupType "3" fails isNormalGroup
     * and isDepartGroup, passes isSpecialGroup, and yields "2".
     */
    @Override
    public String groupType(DGroup dGroup) {
        return GroupAdapterUtils.resolveGroupType(this, dGroup);
    }

    @Override
    public boolean isNormalGroup(DGroup group) {
        return GroupAdapterUtils.isNormalGroup(this, group);
    }

    @Override
    public boolean isCanAddPeople(DGroup group) {
        return GroupAdapterUtils.isCanAddPeople(this, group);
    }

    /**
     * QR-code joins bypass groupInterface and reach GroupCenter through GroupAdapterUtils.
     */
    @Override
    public void joinGroupByQRCode(String localUserId, String requestMsgIds, String groupId, String source, String info, IRequestTaskCallBack callback) {
        GroupAdapterUtils.joinGroupByQRCode2(this, localUserId, requestMsgIds, groupId, source, info, callback);
    }

    @Override
    public void sendUnReadNoticeEmail(String localUserId, String requestMsgIds, IConversation conversation,
                                      List<IMUser> unreadMemberList, IAbstractMainThreadCallback callback) {
        if (conversation == null) {
            warnNullConversation();
            return;
        }
        // The whole conversation object is forwarded rather than its id and source.
        groupInterface.sendUnReadNoticeEmail(localUserId, requestMsgIds, conversation,
                unreadMemberList, callback);
    }

    @Override
    public void setNoticeRead(String localUserId, String requestMsgIds, IConversation conversation, IAbstractMainThreadCallback callback) {
        if (conversation == null) {
            warnNullConversation();
            return;
        }
        Log4Utils.d("setNoticeRead","id->"+conversation.getTargetId()+"    Source-->"+conversation.getTargetSource());

        groupInterface.setNoticeRead(localUserId, requestMsgIds, conversation.getTargetId(), conversation.getTargetSource(), callback);

    }

    @Override
    public void getGroupMessageReadStatusInfo(String localUserId, String requestId,int targetSource, long messageId, List<Pair> readMembers, IRequestCallBack callBack) {
        // Calls the WChatClient group service directly; localUserId is not sent and serves only as
        // the first callback argument.
        WChatClient.getGroupService().getGroupMessageReadStatusInfo(requestId, targetSource, messageId, readMembers,
                (errorCode, des, readCount, unReadCount, readStatusInfos) -> {
            // Without a callback the response is dropped, though the request has already been
            // sent.
            if (null == callBack) {
                return;
            }
            if (errorCode == 0) {
                // A zero error code is not enough: a null or empty readStatusInfos list is
                // reported as failure with code "-1" and message "result is empty"; readCount and
                // unReadCount are not passed on.
                if (null == readStatusInfos || readStatusInfos.size() <= 0) {//为空时返回错误
                    callBack.onFail(localUserId, "-1", "result is empty", null);
                } else {
                    callBack.onSuccess(localUserId, readStatusInfos, null);
                }
            } else {
                // The service's error code becomes a string, e.g. 404 gives "404", with des as the
                // message.
                callBack.onFail(localUserId, String.valueOf(errorCode), des, null);
            }
        });
    }

    @Override
    public void getGroupMemberPositionInfo(String requestId, String groupId,int targetSource, String version, IRequestCallBack callBack) {

        // The fourth argument is sent as null; groupId, targetSource and version go to the
        // service, and requestId only tags the callback.
        WChatClient.getGroupService().getGroupMemberReadStatusInfo(groupId,targetSource, version, null,
                (errorCode, des, newVersion, interval1, interval2, wholeMemberInfos, memberJoins, extras) -> {
            if (null == callBack) {
                return;
            }

            if (errorCode == 0) {
                // On success the response is packed into a WrappedGroupMemberPositionInfo keyed by
                // groupId, with the new version, both intervals and both member lists; extras pass
                // through as the third callback argument, while failure passes null.
                WrappedGroupMemberPositionInfo groupMemberPositionInfo = new WrappedGroupMemberPositionInfo();
                groupMemberPositionInfo.setTargetId(groupId);
                groupMemberPositionInfo.setVersion(newVersion);
                groupMemberPositionInfo.setWholeMemberInfos(wholeMemberInfos);
                groupMemberPositionInfo.setMemberJoins2(memberJoins);
                groupMemberPositionInfo.setInterval1(interval1);
                groupMemberPositionInfo.setInterval2(interval2);
                callBack.onSuccess(requestId, groupMemberPositionInfo, extras);
            } else {
                callBack.onFail(requestId, String.valueOf(errorCode), des, null);
            }
        });
    }

    @Override
    public void getHistoryNotice(String userID, String groupID, IConversation session, IAbstractMainThreadCallback callback) {
        if (session == null) {
            warnNullConversation();
            return;
        }
        // Only the session's target id is sent, not its source, and groupID is passed separately
        // as given.
        groupInterface.getHistoryNotice(userID, groupID, session.getTargetId(), callback);
    }

    @Override
    public void deleteHistoryNotice(String userID, String groupID, IConversation session, String noticeID, IAbstractMainThreadCallback callback) {
        if (session == null) {
            warnNullConversation();
            return;
        }
        groupInterface.deleteHistoryNotice(userID, groupID, session.getTargetId(), noticeID, callback);
    }
}
