/*
 * Drives the group chat detail screen for the current conversation. It loads group info, members
 * and the notice through IMClient.groupAdapter. Every result comes back to requestCallback, which
 * switches on the request id string to update the cached group, notice, member list and admin
 * flag, and to refresh the view. User actions read that cached state: adding, kicking or listing
 * members, renaming, changing the portrait, and opening the notice, manage, QR and search pages.
 * Many of them therefore do nothing until a getGroupInfo response has set group. Quitting or
 * disbanding ends in removeConversation, which deletes the conversation, clears its messages,
 * closes the view and broadcasts the group's removal.
 */
package com.dortefen.mobile.imkit.chat.detail.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.util.MisToast;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.detail.group.member.GroupMemberListActivity;
import com.dortefen.mobile.imkit.chat.search.activity.SearchChatRecordsActivity;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.unit.Content;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.group.DGroup;
import com.dortefen.mobile.imlib.model.group.UpdateGroupBean;
import com.dortefen.mobile.imlib.model.group.detail.Notice;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.request.model.UpdateGroupModel;
import com.dortefen.mobile.imlib.util.GroupUtil;
import com.dortefen.mobile.imlib.util.helper.IMGroupHelper;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.plugin.contact.ContactInfoManger;
import com.dortefen.mobile.plugin.contact.activity.select.SelectCompanyContactActivity;
import com.dortefen.mobile.plugin.contact.utils.LargeBundleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

class GroupDetailPresenter implements GroupContract.Presenter {

    /**
     * Last non-null notice received. refreshGroupInfoView copies it onto the group if the notice
     * arrived first, and setNotice writes it onto the group if the group arrived first.
     */
    private Notice notice;
    private GroupContract.View view;
    private Context context;
    /**
     * Taken once in the constructor from ConManager. Every adapter call in this class except
     * setGroupInfo uses this instance.
     */
    private IConversation conversation;
    private final String logTag = "GroupDetailPresenter";
    /**
     * Stays null until a getGroupInfo success, which is why most page openers return early on
     * null.
     */
    private DGroup group;
    /**
     * Seeded from the cached IMUser in getGroupInfo. It is replaced only when a fetched group
     * isRenamed or when setGroupName is called.
     */
    private String groupName;
    private String targetId;
    /**
     * Recomputed on each getGroupInfo response. It gates changeGroupPortrait and is passed to the
     * member list screen as isGroupFirst.
     */
    private boolean isAdminUser = false;// 用户是否管理员
    /**
     * Replaced wholesale by initData on each getMembers result. deleteMember and
     * checkMemberContact index into this list, so positions match what the view was given.
     */
    private final ArrayList<IMUser> members = new ArrayList<>();

    /**
     * Message what codes recognised by messageHandler, resetting the view's top and mute switches
     * respectively.
     */
    private static final int MSG_TOP_SWITCH = 1;
    private static final int MSG_SHIELD_SWITCH = 2;
    private String groupId;

    /**
     * Shared by every group adapter call. The request id passed with each call is the key that
     * routes its result to the matching case below.
     */
    private final IRequestUICallBack requestCallback = new IRequestUICallBack() {
        @Override
        public void onUIThreadFail(String requestId, String errorCode, String errorMessage, HashMap extras) {
            // The loading indicator is hidden for every failure, before any other handling.
            if (view != null) {
                view.setLoadingViewVisibility(false);
            }

            // For dismissGroup and exitGroup, error code "-03010" is handled like success. The
            // conversation is removed locally and no toast is shown.
            if (requestId.equals("dismissGroup") && "-03010".equals(errorCode)) {
                removeConversation();
                return;
            }

            if (requestId.equals("exitGroup") && "-03010".equals(errorCode)) {
                removeConversation();
                return;
            }

            // getNoticeInfo failures are silent. Any other failure toasts the server message
            // unless that message is the empty string.
            switch (requestId) {
                case "getNoticeInfo":
                    break;
                default:
                    if (!"".equals(errorMessage)) {
                        Toast.makeText(BaseApplication.getAppContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        @Override
        public void onUIThreadSuccess(String requestId, Object obj, HashMap extras) {
            // A null request id returns before the loading indicator is hidden.
            if (requestId == null) return;

            if (view != null) {
                view.setLoadingViewVisibility(false);
            }

            switch (requestId) {
                case "getMembers":
                    // The getMembers result is cast to ArrayList<IMUser> without a check.
                    initData((ArrayList<IMUser>) obj);
                    break;
                case "dismissGroup":
                    removeConversation();
                    break;
                case "exitGroup":
                    removeConversation();
                    break;
                // Here obj is expected to be the group id string, which is what gets broadcast as
                // removed.
                case "gdRemoveConversation":
                    clearMessages();
                    view.finishView();
                    String groupId = (String) obj;
                    MyEventBus.getInstance().removeGroup(groupId);
                    break;
                case "getNoticeInfo":
                    Notice notice = (Notice) obj;
                    setNotice(notice);
                    break;
                // The group is assigned before refreshGroupInfoView because that method writes
                // into this.group. A notice fetched earlier is copied in there, then setNotice
                // replaces it with the group's own notice when that is non-null.
                case "getGroupInfo":
                    group = (DGroup) obj;
                    updateAdminStatus(group);
                    refreshGroupInfoView(group);
                    setNotice(group.groupNotice);
                    break;
                // After a kick, the member list is reloaded from the server and the displayed
                // count is decremented locally.
                case "kickGroupMember":
                    getGroupMember();
                    view.subMemberNumber();
                    break;
            }
        }
    };

    /**
     * Built in the instance initializer with the Callback-only constructor, so it is bound to the
     * Looper of the thread that creates the presenter. It returns false, leaving the message not
     * marked as handled.
     */
    private final Handler messageHandler;

    {
        messageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_TOP_SWITCH://置顶
                        view.resetTopSwitch();
                        break;
                    case MSG_SHIELD_SWITCH://免打扰
                        view.resetShieldSwitch();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * When there is no current conversation, targetId stays null and dismissGroup returns without
     * sending anything.
     */
    GroupDetailPresenter(Context context, GroupContract.View view) {
        this.view = view;
        this.context = context;
        conversation = ConManager.getInstance().getCurrentConversation();
        if (conversation != null) {
            targetId = conversation.getTargetId();
        }
    }

    /**
     * 踢出群成员
     */
    private void kickGroupMember(String memberId) {
        view.setLoadingViewVisibility(true);
        ArrayList<String> members = new ArrayList<>(1);
        members.add(memberId);
        IMClient.groupAdapter.kickMember("kickGroupMember", logTag, conversation, members, requestCallback);
    }

    /**
     * Checks the current user against the group's administrators and shows or hides the
     * master-only controls accordingly.
     */
    private void updateAdminStatus(DGroup group) {
        if (group == null) {
            return;
        }
        isAdminUser = IMClient.groupAdapter.isAdministrator(group, UserHelper.getInstance().getCurrentUser());
        view.showMasterView(isAdminUser);
    }

    // 刷新群资料页面
    private void refreshGroupInfoView(DGroup group) {
        if (group == null) {
            return;
        }
        if (notice != null) {
            this.group.groupNotice = notice;
        }
        // The name is taken from the group only when isRenamed. Otherwise the name already held
        // from the cache or setGroupName is kept.
        if (group.isRenamed()) {
            groupName = group.groupName;
        }
        this.group.oldGroupId = group.oldGroupId;
        this.group.ownerId = group.ownerId;
        this.group.avatar = group.avatar;
        this.group.ownerSource = group.ownerSource;
        this.group.creatorId = group.creatorId;
        view.setGroupInfo(groupName, group.memberCount, group.avatar);

        view.setGroupStatusInfo(conversation.isShield(), conversation.isTop());

        view.shouldQREntry(IMClient.groupAdapter.showQR(group));

        // A rename is broadcast through MyEventBus as an UpdateGroupBean so other screens show the
        // new name and count.
        if (group.isRenamed()) {
            UpdateGroupBean bean = new UpdateGroupBean(targetId, groupName, group.memberCount);
            MyEventBus.getInstance().updateGroupBasic(bean);
        }
    }

    /**
     * A null notice is ignored, so an existing notice is never cleared by this method.
     */
    private void setNotice(Notice notice) {
        if (notice == null) {
            return;
        }
        this.notice = notice;
        if (group != null) {
            group.groupNotice = notice;
        }
    }

    /**
     * 当前登录用户是否是群创建者
     */
    private boolean isCreator() {
        String userId = SpHelper.getInstance().getString("userID");
        TextUtils.isEmpty(group.creatorId);
        return TextUtils.equals(group.creatorId, userId);
    }

    //删除与该群的聊天记录
    private void clearMessages() {
        // No callback is passed, so the outcome of clearing is not observed.
        IMClient.conversationAdapter.clearMessage(conversation, "gdClearMessages", null);
    }

    /**
     * 普通成员不能邀请
     */
    private boolean isInviteRestricted() {
        return !IMClient.groupAdapter.isAdministrator(group, UserHelper.getInstance().getCurrentUser()) && group.isOnlyCanMasterInvite();
    }

    /**
     * The result arrives as "exitGroup", which leads to removeConversation on success.
     */
    void quitGroup() {
        view.setLoadingViewVisibility(true);
        IMClient.groupAdapter.quitGroup("exitGroup", logTag, conversation, requestCallback);
    }

    //解散群
    public void dismissGroup() {
        // Without a targetId, no request is sent and the loading indicator is not shown.
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        view.setLoadingViewVisibility(true);
        IMClient.groupAdapter.disbandGroup("dismissGroup", logTag, conversation, requestCallback);
    }

    /**
     * Shows the locally cached name, count and portrait immediately, then the network request
     * refreshes them through requestCallback.
     */
    @Override
    public void getGroupInfo() {
        IMUser user = IMUserHelper.getInstance().getIMUser(targetId);
        if (user != null && user.group != null) {
            view.setGroupInfo(user.group.groupName, user.group.memberCount, user.portraituri);
            groupName = user.group.groupName;
        }
        IMClient.groupAdapter.getGroupInfo("getGroupInfo", logTag, conversation, requestCallback);
    }

    @Override
    public void getGroupMember() {
        IMClient.groupAdapter.getGroupMember("getMembers", logTag, conversation, requestCallback);
    }

    @Override
    public void getNoticeInfo() {
        IMClient.groupAdapter.getNoticeInfo("getNoticeInfo", logTag, conversation, requestCallback);
    }

    /**
     * Checks run in order: group loaded, invite restriction, then capacity. If group is null, a
     * toast is shown instead.
     */
    void addMember() {
        AnalysisCenter.onEvent(context, "im_chat_detail_add_people");
        if (group != null) {
            if (isInviteRestricted()) {
                MisToast.show("普通成员无添加群成员权限");
                return;
            }
            // Compares against the loaded member list, not group.memberCount. For example, with a
            // limit of 200 and 200 loaded members, the limit toast is shown and no picker opens.
            if (members.size() >= GroupUtil.getGroupMaxPeople(IMClient.groupAdapter.groupType(group))) {
                MisToast.show("已达人数上限");
                return;
            }
            Intent intent = new Intent();
            intent.setClass(context, SelectCompanyContactActivity.class);

            // The member list is handed to the picker through LargeBundleUtil under
            // "bundle_key_users" rather than as an intent extra.
            LargeBundleUtil.getInstance().saveDate("bundle_key_users", members);

            intent.putExtra("isAddTo", true);
            intent.putExtra("isSearchUser", true);
            intent.putExtra("max", GroupUtil.getGroupMaxPeople(IMClient.groupAdapter.groupType(group)));
            Log4Utils.d("GroupMax", GroupUtil.getGroupMaxPeople(IMClient.groupAdapter.groupType(group)) + "");
            intent.putExtra("extra_select_execute_in_search", false);
            context.startActivity(intent);
            return;
        }
        Toast.makeText(context, R.string.special_can_not_add_people, Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies into members so that later index-based calls refer to the same order the view
     * displays.
     */
    public void initData(ArrayList<IMUser> users) {
        members.clear();
        members.addAll(users);
        view.initData(users, false);
    }

    /**
     * Its "addToAddressBook" id has no success case, so success only hides the loading indicator.
     */
    void addToAddressBook() {
        IMClient.groupAdapter.addOrDelFromAddressBook("addToAddressBook", logTag, conversation, true, requestCallback);
    }

    void openChangeGroupName() {
        if (group == null) {
            return;
        }
        Intent intent = new Intent(context, ChangeGroupNameActivity.class);
        intent.putExtra("extra_target_id", targetId);
        intent.putExtra("group_name", groupName);
        intent.putExtra("DGroup", group);
        context.startActivity(intent);
    }

    /**
     * 修改群头像
     */
    void changeGroupPortrait() {
        if (!isAdminUser) {
            MisToast.show("只有群主可以修改头像!");
            return;
        }
        if (group == null) {
            return;
        }
        ChangeGroupPortraitActivity.start(context, group, targetId);
    }

    //从通讯录中删除
    void deleteFromAddressBook() {
        IMClient.groupAdapter.addOrDelFromAddressBook("deleteFromAddressBook", logTag, conversation, false, requestCallback);
    }

    //删除群成员
    void deleteMember(int i) {
        AnalysisCenter.onEvent(context, "im_chat_detail_delete_people");
        try {
            String userId = members.get(i).id;
            kickGroupMember(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //群成员
    void openMemberList(boolean isShowMaster) {
        if (group == null) {
            return;
        }
        if (isShowMaster) {
            LargeBundleUtil.getInstance().saveDate("bundle_key_users", members);
        }
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra("extra_target_id", targetId);
        intent.putExtra("extra_group_add_people", IMClient.groupAdapter.isCanAddPeople(group));
        intent.putExtra("extra_group_invite_people", isInviteRestricted());
        intent.putExtra("isGroupFirst", isAdminUser);
        intent.putExtra("isShowMaster", isShowMaster);
        intent.putExtra("isChangeGroupMaster", !isShowMaster);
        context.startActivity(intent);
    }

    /**
     * 搜索聊天记录
     */
    void searchRecordsByContentB() {
        SearchChatRecordsActivity.start(context, conversation, targetId, Content.defaultMode);
    }



    //删除会话
    public void removeConversation() {
        IMClient.conversationAdapter.deleteConversation(conversation, "gdRemoveConversation", new IMCallback<Boolean>() {
            @Override
            public void onError(String requestId, Boolean callbackId, int errorCode, String errorMessage) {
                Logger.d(logTag, "removeConversation, errorCode:" + errorCode + ", errorMessage:" + errorMessage);
            }

            @Override
            public void onSuccess(String requestId, Boolean callbackId) {
                clearMessages();
                view.finishView();

                IMGroupHelper.getInstance().removeGroup(targetId);
                MyEventBus.getInstance().removeGroup(targetId);

                IMClient.groupAdapter.deleteLocalMemberPositionInfo("", targetId, null);
            }
        });
        // These run as soon as the request is issued, not when it completes.
        view.setLoadingViewVisibility(false);
        AnalysisCenter.onEvent(context, "im_group_dismiss");
    }

    /**
     * 搜索聊天记录
     */
    void searchRecordsByContentA() {
        SearchChatRecordsActivity.start(context, conversation, targetId, Content.defaultSequence);
    }

    @Override
    public void setGroupInfo(Boolean shield, Boolean top, Boolean notify) {
        // Re-reads the current conversation instead of using the field. If there is none, no
        // request is sent.
        IConversation conversation = ConManager.getInstance().getCurrentConversation();
        if (conversation == null) {
            return;
        }

        IMClient.groupAdapter.updateGroupInfo("changeGroupInfo", logTag, conversation, null, null, shield, top, notify, requestCallback);
    }

    /**
     * Only changes the local name used by later refreshes and the rename screen. Nothing is sent
     * to the server.
     */
    public void setGroupName(@NonNull String name) {
        groupName = name;
    }

    @Override
    public void showGroupManagePage() {
        if (group == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("DGroup", group);
        view.showGroupManagePage(bundle);
    }

    /**
     * Opens the read-only notice page when a notice exists, otherwise the edit page.
     */
    @Override
    public void showNoticePage() {
        if (group == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("DGroup", group);
        if (!group.isNoticeEmpty()) {
            view.showNoticePage(bundle);
        } else {
            view.showEditNoticePage(bundle);
        }
    }

    /**
     * Builds the QR page arguments from the loaded group, with ownerId stored under "userTag".
     */
    @Override
    public void showQRcodePage(Context context) {
        if (group == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("memberCount", group.memberCount);
        bundle.putString("avatar", group.avatar);
        bundle.putString("groupId", group.getId());
        bundle.putString("userTag", group.ownerId);
        bundle.putString("groupName", group.groupName);

        view.jumpQrcodePage(bundle);
    }

    /**
     * 根据新的群主将userList排序
     */
    public ArrayList<IMUser> sortUserList(ArrayList<IMUser> userList) {
        if (userList == null || userList.size() < 1) {
            return userList;
        }

        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).isAdministrator() && i != 0) {
                Collections.swap(userList, 0, i);
                return userList;
            }
        }
        return userList;
    }

    void openBasicInfo() {
        if (group == null) {
            return;
        }
        Intent intent = new Intent(context, GroupBasicInfoActivity.class);
        intent.putExtra("DGroup", group);
        context.startActivity(intent);
    }

    void openManagePage() {
        if (group == null) {
            return;
        }
        Intent intent = new Intent(context, GroupManageActivity.class);
        intent.putExtra("DGroup", group);
        context.startActivity(intent);
    }


    /**
     * Empty strings and negative counts mean unchanged, so a memberCount of 0 is still applied.
     */
    public void updateBasicGroupInfo(UpdateGroupBean updateBasicInfo) {
        if (group == null) {
            return;
        }
        // 修改群头像
        if (!TextUtils.isEmpty(updateBasicInfo.newPortrait)) {
            group.avatar = updateBasicInfo.newPortrait;
        }
        // 改群名
        if (!TextUtils.isEmpty(updateBasicInfo.newName)) {
            group.groupName = updateBasicInfo.newName;
        }
        // 更新成员数
        if (updateBasicInfo.memberCount > -1) {
            group.memberCount = updateBasicInfo.memberCount;
        }
        // 刷新群信息
        view.setGroupInfo(group.groupName, group.memberCount, group.avatar);
    }

    /**
     * Each boxed field left null means that setting is unchanged.
     */
    public void updateGroupConfigNegatively(UpdateGroupModel configModel) {
        if (this.group == null) {
            return;
        }

        if (configModel.canReadHistoryMsg != null) {
            this.group.canReadHistoryMsg = configModel.isCanReadHistoryMsg();
        }

        if (configModel.canAtAll != null) {
            this.group.canAtAll = configModel.isCanAtAll();
        }

        if (configModel.authInvite != null) {
            this.group.authInvite = configModel.isCanAuthInvite();
        }
    }

    void openSearchPage() {
        Intent intent = new Intent(context, SearchChatRecordsActivity.class);
        intent.putExtra("DGroup", group);
        context.startActivity(intent);
    }

    /**
     * Positions outside the member list are ignored.
     */
    void checkMemberContact(int position) {
        if (position < 0 || position >= members.size()) {
            return;
        }
        ContactInfoManger.getInstance().checkContactInfo(context, members.get(position));
    }

    boolean isAdmin() {
        return isAdminUser;
    }

    /**
     * Opens the member list in removal mode. Unlike openMemberList, it does not store the members
     * in LargeBundleUtil.
     */
    void openRemoveMemberList() {
        if (group == null) {
            return;
        }
        Intent intent = new Intent(context, GroupMemberListActivity.class);
        intent.putExtra("extra_target_id", targetId);
        intent.putExtra("extra_group_add_people", IMClient.groupAdapter.isCanAddPeople(group));
        intent.putExtra("extra_remove_member", true);
        intent.putExtra("extra_group_invite_people", isInviteRestricted());
        intent.putExtra("isGroupFirst", isAdminUser);
        intent.putExtra("isShowMaster", true);
        intent.putExtra("isChangeGroupMaster", false);
        context.startActivity(intent);
    }
}
