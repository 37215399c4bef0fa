/*
 * Implements the group operations by turning each call's arguments into either a ParamsArrayList
 * or a request model and forwarding it, with the caller's tag, URL and callback, to the
 * GroupCenter singleton. Several methods add the current user's id from IMUserHelper; some read it
 * unguarded and so need a logged-in user, while others send null when there is none.
 * createGroupConversation decides between opening a single chat and requesting a new group, and
 * createGroupRequest turns the created group's id pair into a GROUP conversation for the listener.
 */
package com.dortefen.mobile.imlib.group;

import androidx.annotation.Nullable;

import com.dortefen.mobile.base.common.callback.IAbstractMainThreadCallback;
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imlib.group.mis.GroupCenter;
import com.dortefen.mobile.imlib.model.IPair;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.request.model.CreateGroupModel;
import com.dortefen.mobile.imlib.request.model.DisbandGroupModel;
import com.dortefen.mobile.imlib.request.model.GroupPairModel;
import com.dortefen.mobile.imlib.request.model.InviteGroupModel;
import com.dortefen.mobile.imlib.request.model.InviteJoinGroupModel;
import com.dortefen.mobile.imlib.request.model.KickGroupModel;
import com.dortefen.mobile.imlib.request.model.QuitGroupModel;
import com.dortefen.mobile.imlib.request.model.TransferGroupMasterModel;
import com.dortefen.mobile.imlib.request.model.UpdateGroupModel;
import com.dortefen.mobile.imlib.util.RequestUtil;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.router_base.im.CreateGroupListener;

import java.util.HashMap;
import java.util.List;

public class MisGroup implements GroupInterface {

    /**
     * Log tag, also passed as the second argument to createGroup.
     */
    private static final String TAG = "MisGroup";

    @Override
    public void setNoticeRead(String tag, String requestUrl, String groupId, int groupSource, IAbstractMainThreadCallback callback) {
        // Reads user.id without a null check, so a current user must exist before this is called.
        IMUser user = IMUserHelper.getInstance().getCurrentUser();
        ParamsArrayList params = new ParamsArrayList();
        params.addString("groupId", groupId);
        params.addString("userId", user.id);
        // Params go after the null argument here, whereas checkNoticeIsRead and getNoticeInfo pass
        // them before it; each call keeps its own order.
        GroupCenter.getInstance().addNoticeRead(tag, requestUrl, null, params, callback);
    }

    @Override
    public void checkNoticeIsRead(String tag, String requestUrl, String groupId, int groupSource, IAbstractMainThreadCallback callback) {
        // Same precondition: a current user must exist.
        IMUser user = IMUserHelper.getInstance().getCurrentUser();
        ParamsArrayList params = new ParamsArrayList();
        params.addString("groupId", groupId);
        params.addString("userId", user.id);

        GroupCenter.getInstance().checkNoticeIsRead(tag, requestUrl, params, null, callback);

    }

    @Override
    public void sendUnReadNoticeEmail(String tag,
                                      String requestUrl,
                                      IConversation conversation,
                                      List<IMUser> userList,
                                      IAbstractMainThreadCallback callback) {
        IMUser user = IMUserHelper.getInstance().getCurrentUser();
        ParamsArrayList param = new ParamsArrayList();
        // The group id comes from the conversation's target id, and the sender is the current
        // user, which must not be null.
        param.addString("groupId", conversation.getTargetId());
        param.addString("userId", user.id);
        GroupCenter.getInstance().oneKeyMail(tag, requestUrl, null, param, callback);
    }

    @Override
    public void deleteHistoryNotice(String tag, String requestUrl, String groupId, String noticeId, IAbstractMainThreadCallback callback) {
        // Only the group and notice ids are sent, with no user id.
        ParamsArrayList params = new ParamsArrayList();
        params.addString("groupId", groupId);
        params.addString("noticeId", noticeId);
        GroupCenter.getInstance().deleteHistoryNotice(tag, requestUrl, null, params, callback);
    }

    @Override
    public void getHistoryNotice(String tag, String requestUrl, String groupId, IAbstractMainThreadCallback callback) {
        // Only the group id is sent, with no user id.
        ParamsArrayList params = new ParamsArrayList();
        params.addString("groupId", groupId);
        GroupCenter.getInstance().getHistoryNotice(tag, requestUrl, null, params, callback);
    }

    @Override
    public void createGroupNotice(String tag, String requestUrl, String groupId, int groupSource, String noticeContent, IAbstractMainThreadCallback callback) {
        IMUser currentUser = IMUserHelper.getInstance().getCurrentUser();
        if (currentUser != null) {
            // The null check covers mergePair. Without a current user the user id below is
            // null.
            RequestUtil.mergePair(currentUser.id, currentUser.source);
        }
        ParamsArrayList params = new ParamsArrayList();
        params.addString("groupId", groupId);
        params.addString("notice", noticeContent);
        params.addString("userId", currentUser == null ? null : currentUser.id);
        GroupCenter.getInstance().publishNotice(tag, requestUrl, null, params, callback);
    }

    @Override
    public void getNoticeInfo(String tag, String requestUrl, String groupId, int groupSource, IAbstractMainThreadCallback callback) {
        // A missing user is tolerated as in createGroupNotice: mergePair is skipped and userId is
        // sent as null.
        IMUser currentUser = IMUserHelper.getInstance().getCurrentUser();
        if (currentUser != null) {
            RequestUtil.mergePair(currentUser.id, currentUser.source);
        }
        ParamsArrayList params = new ParamsArrayList();
        params.addString("groupId", groupId);
        // Fixed platform value sent alongside the group id.
        params.addString("os", "android");
        params.addString("userId", currentUser == null ? null : currentUser.id);
        GroupCenter.getInstance().getNoticeInfo(tag, requestUrl, params, null, callback);
    }

    @Override
    public void updateGroupInfo(String tag,
                                String requestUrl,
                                String groupId,
                                int groupSource,
                                String groupName,
                                String groupIntroduction,
                                Boolean isAllMute,
                                Boolean isOpenChangeMemInfo,
                                Boolean isCanWriteGroupName,
                                IAbstractMainThreadCallback callback) {
        // Tri-state conversion: null stays null, true becomes 1, false becomes 0. Example:
        // isAllMute=false and isOpenChangeMemInfo=null give 0 and null.
        Integer isAllMuteInt = isAllMute == null ? null : isAllMute ? 1 : 0;
        Integer isOpenChangeMemInfoInt = isOpenChangeMemInfo == null ? null : isOpenChangeMemInfo ? 1 : 0;
        Integer isCanWriteGroupNameInt = isCanWriteGroupName == null ? null : isCanWriteGroupName ? 1 : 0;

        UpdateGroupModel updateGroupModel = new UpdateGroupModel(groupId,
                groupSource,
                groupName,
                groupIntroduction,
                isAllMuteInt,
                isOpenChangeMemInfoInt,
                isCanWriteGroupNameInt);

        GroupCenter.getInstance().updateGroupInfo(tag, requestUrl, updateGroupModel, callback);
    }

    @Override
    public void getGroupQRCode(String tag, String requestUrl, String groupId, int groupSource, String userTag, IAbstractMainThreadCallback callback) {
        ParamsArrayList params = new ParamsArrayList();
        params.addString("groupId", groupId);
        // userTag is passed through from the caller, not read from preferences or the current
        // user.
        params.addString("userTag", userTag);
        GroupCenter.getInstance().getQRCodeGroup(tag, requestUrl, null, params, callback);
    }



    @Override
    public void isUserInGroup(String tag, String requestUrl, String groupId, String userId, IAbstractMainThreadCallback callback) {
        ParamsArrayList params = new ParamsArrayList();
        // The user to check comes from the caller rather than from the current user.
        params.addString("groupId", groupId);
        params.addString("userId", userId);
        GroupCenter.getInstance().isUserInGroup(tag, requestUrl, params, null, callback);
    }

    @Override
    public void joinGroupByQRCode(String tag, String requestUrl, String groupId, String userTag, String code, IAbstractMainThreadCallback callback) {
        // Joining is sent as a model of group id, user tag and scanned code rather than as params.
        InviteGroupModel model = new InviteGroupModel(groupId, userTag, code);
        GroupCenter.getInstance().joinGroupByQRCode(tag, requestUrl, model, callback);
    }

    @Override
    public void getFavoriteGroup(String tag, String requestUrl, IAbstractMainThreadCallback callback) {
        IMUser currentUser = IMUserHelper.getInstance().getCurrentUser();

        ParamsArrayList paramsArrayList = new ParamsArrayList();
        // Dereferences the current user unguarded, so it must be set.
        paramsArrayList.addString("userId", currentUser.id);
        GroupCenter.getInstance().getGroupListInAB(tag, requestUrl, paramsArrayList, callback);
    }

    @Override
    public void getOnlineNumber(String tag, String requestUrl, final String groupId, IAbstractMainThreadCallback callback) {
        // Passed straight through with the raw group id and no params.
        GroupCenter.getInstance().getOnlineNumber(tag, requestUrl, groupId, callback);
    }

    @Override
    public void delFromAddressBook(String tag, String requestUrl, final String groupId, int groupSource, IAbstractMainThreadCallback callback) {
        // Unlike addOrDelFromAddressBook, this path does not call mergePair.
        IMUser currentUser = IMUserHelper.getInstance().getCurrentUser();
        ParamsArrayList params = new ParamsArrayList();
        params.addString("groupId", groupId);
        params.addString("userId", currentUser == null ? null : currentUser.id);
        GroupCenter.getInstance().delFromAddressBook(tag, requestUrl, params, callback);
    }

    @Override
    public void addOrDelFromAddressBook(String tag,
                                        String requestUrl,
                                        final String groupId,
                                        int groupSource,
                                        final boolean isAdd,
                                        IAbstractMainThreadCallback callback) {
        // With no current user, mergePair is skipped and a null userId is sent to either endpoint.
        IMUser currentUser = IMUserHelper.getInstance().getCurrentUser();
        if (currentUser != null) {
            RequestUtil.mergePair(currentUser.id, currentUser.source);
        }

        ParamsArrayList params = new ParamsArrayList();
        params.addString("groupId", groupId);
        params.addString("userId", currentUser == null ? null : currentUser.id);

        // Both branches share the same params; only the GroupCenter method differs.
        if (isAdd) {
            GroupCenter.getInstance().addToAddressBook(tag, requestUrl, params, callback);
        } else {
            GroupCenter.getInstance().delFromAddressBook(tag, requestUrl, params, callback);
        }
    }

    @Override
    public void disbandGroup(String tag, String requestUrl, String groupId, int groupSource, IAbstractMainThreadCallback callback) {
        // Disband, transfer, kick, quit, invite and member-list calls send typed models carrying
        // groupSource instead of params.
        DisbandGroupModel disbandGroupModel = new DisbandGroupModel(groupId, groupSource);

        GroupCenter.getInstance().disbandGroup(tag, requestUrl, disbandGroupModel, callback);
    }

    @Override
    public void transferGroupMaster(String tag, String requestUrl, String groupId, int groupSource, String userId, int userSource, IAbstractMainThreadCallback callback) {
        // The new master is identified by both userId and userSource.
        TransferGroupMasterModel transferGroupMasterModel = new TransferGroupMasterModel(groupId, groupSource, userId, userSource);

        GroupCenter.getInstance().changeGroupMaster(tag, requestUrl, transferGroupMasterModel, callback);

    }

    @Override
    public void getGroupInfo(String tag, String requestUrl, String groupId, int groupSource, IAbstractMainThreadCallback groupInfoReturnCallback) {

        // Group id and source are wrapped in an IPair for the lookup.
        GroupCenter.getInstance().getGroupInfoByGroupId(tag, requestUrl, new IPair(groupId, groupSource), groupInfoReturnCallback);
    }

    @Override
    public void kickMember(String tag,
                           final String requestUrl,
                           String groupId,
                           int groupSource,
                           final List<String> memberIds,
                           IAbstractMainThreadCallback callback) {

        // memberIds is passed as given; an empty or null list is not checked here.
        KickGroupModel kickGroupMemberModel = new KickGroupModel(groupId, groupSource, memberIds);

        GroupCenter.getInstance().kickGroupMember(tag, requestUrl, kickGroupMemberModel, callback);
    }

    @Override
    public void quitGroup(String tag, String requestUrl, String groupId, int groupSource, IAbstractMainThreadCallback callback) {

        QuitGroupModel quitGroupMemberModel = new QuitGroupModel(groupId, groupSource);

        GroupCenter.getInstance().quitGroup(tag, requestUrl, quitGroupMemberModel, callback);
    }

    @Override
    public void inviteJoinGroup(final String tag,
                                final String requestUrl,
                                final String groupId,
                                final int groupSource,
                                List<IMUser> users,
                                IAbstractMainThreadCallback resultCallback) {
        // A null list logs an error and returns without calling resultCallback, so the caller gets
        // neither success nor failure; an empty list is still sent.
        if (users == null) {
            Log4Utils.e(TAG, "com.dortefen.mobile.plugin.contact.select users is null");
            return;
        }

        InviteJoinGroupModel inviteJoinGroupModel = new InviteJoinGroupModel(groupId, groupSource, users);
        GroupCenter.getInstance().addGroupMember(tag, requestUrl, inviteJoinGroupModel, resultCallback);

    }

    @Override
    public void getGroupMember(String tag, String requestUrl, String groupId, int groupSource, IAbstractMainThreadCallback resultCallback) {

        // The member list is requested with a group id/source pair model.
        GroupPairModel groupPairModel = new GroupPairModel(groupId, groupSource);
        GroupCenter.getInstance().getGroupMemberList(tag, requestUrl, groupPairModel, resultCallback);
    }

    @Override
    public void createGroupConversation(List<IMUser> imUserList,
                                        List<String> managedGroupIds,
                                        CreateGroupListener listener) {
        // Case example: no users and no groups logs and returns without calling the listener; one
        // user and no groups opens a single chat; two users, or any managed group ids, request a
        // new group.
        if ((imUserList == null || imUserList.size() == 0)
                && (managedGroupIds == null || managedGroupIds.size() == 0)) {
            Log4Utils.e(TAG, "所选用户为空");
            return;
        }

        //先确保单聊用户皆存在于数据库中
        if ((imUserList != null && imUserList.size() > 1)
                || (managedGroupIds != null && managedGroupIds.size() > 0)) {
            // Users are stored before the request; when only managed group ids are given,
            // imUserList may be null here.
            IMUserHelper.getInstance().putInDB(imUserList);

            createGroupRequest(imUserList, managedGroupIds, listener);
        } else if (listener != null && imUserList.get(0) != null) {
            // Only reached with no group ids and exactly one user, since zero users returned above
            // and more than one took the group branch; a null listener or null first element skips
            // the callback.
            listener.onCreateSingle(imUserList.get(0));
        }

    }

    private void createGroupRequest(@Nullable List<IMUser> users,
                                    @Nullable List<String> managedGroupIds,
                                    final CreateGroupListener createGroupListener) {
        // The callback below maps failure to onCreateGroupFail with the error message and success
        // to a GROUP conversation.
        GroupCenter.getInstance().createGroup("createGroup", TAG, new CreateGroupModel(users, managedGroupIds), new IRequestTaskCallBack() {
            @Override
            public void onUIThreadFail(String tag, String requestUrl, String errorMessage, HashMap extraData) {
                // With a null listener the result is dropped silently.
                if (createGroupListener != null) {
                    createGroupListener.onCreateGroupFail(errorMessage);
                }
            }

            @Override
            public void onUIThreadSuccess(String tag, Object response, HashMap extraData) {
                // The response is expected to be an IPair of the new group's id and source; any
                // other type throws ClassCastException.
                IPair group = (IPair) response;
                IConversation groupCategory = new IConversation();
                groupCategory.setConversationType(IConversationType.GROUP);
                // Target id and source copy the created group's pair, so the conversation points
                // at the new group.
                groupCategory.setTargetId(group.getTargetId());
                groupCategory.setTargetSource(group.getTargetSource());

                // The conversation's from-user is an IMUser carrying the group's own id and
                // source, with the group name as username.
                IMUser imUser = new IMUser();
                imUser.id = group.getTargetId();
                imUser.source = group.getTargetSource();
                groupCategory.setFromUser(imUser);

                // extraData must be non-null; if it lacks "groupName", username ends up null.
                String groupName = (String) extraData.get("groupName");
                imUser.username = groupName;

                if (createGroupListener != null) {
                    createGroupListener.onCreateGroupSuccess(groupCategory);
                }
            }
        });
    }

}
