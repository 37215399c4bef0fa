/*
 * Sets up the chat screen for group conversations and drives it with asynchronous requests. Every
 * result arrives in the single uiCallBack, which tells them apart by the method string sent with
 * each request. initChildViews asks whether the group notice has been read. getConversationInfo
 * fetches the group, and on success the callback stores it, works out admin status, updates the
 * title user, and then requests the conversation configuration; that configuration may add a
 * meeting entry on the right button and a calendar feature in the bottom drawer. The fetched group
 * and meetingConfig are shared state that later click handlers read, so those handlers depend on
 * the earlier requests having completed. A failure with error -10 on the group request disables
 * the chat.
 */
package com.dortefen.mobile.imkit.chat.type;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.dbcenter.db.bean.Conversation;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.detail.ChatDetailApi;
import com.dortefen.mobile.imkit.chat.input.widget.BottomDrawerView;
import com.dortefen.mobile.imkit.chat.input.widget.InputMenu;
import com.dortefen.mobile.imkit.chat.view.TextBannerView;
import com.dortefen.mobile.imkit.chat.widget.GroupBannerDialog;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imkit.widget.dialog.LookDialog;
import com.dortefen.mobile.imkit.widget.dialog.inter.OnConfirmListener;
import com.dortefen.mobile.imlib.conversation.model.MisConversationConfig;
import com.dortefen.mobile.imlib.conversation.model.MisConversationConfigActionBarRight;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.group.DGroup;
import com.dortefen.mobile.imlib.model.group.GroupNumberModel;
import com.dortefen.mobile.imlib.model.group.detail.NotNoticeMemb;
import com.dortefen.mobile.imlib.model.group.detail.Notice;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.request.model.UpdateGroupModel;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.imlib.util.helper.IMConversationHelper;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IdExchangeProvider;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.contact.adapter.create.ContactModel;
import com.dortefen.mobile.router_base.addressbook.IContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群聊
 */
public class GroupType extends ChatType implements OnConfirmListener, IdExchangeProvider.OnExchangeCallback, View.OnClickListener {
    /**
     * handleMessage reacts only to MSG_REFRESH_INFO.
     */
    private static final int MSG_REFRESH_INFO = 1000;
    private static final int MSG_ONLINE_NUMBER = 1001;

    /**
     * Method keys sent with each request and returned to uiCallBack, which compares them to decide
     * how to treat the value, so each key must be distinct.
     */
    private static final String GROUP_INFO = "group_info";
    private static final String CHECK_NOTICE_IS_READ = "check_notice_is_read";
    private static final String GROUP_ONLINE_NUMBER_INFO = "group_online_number_info";
    private static final String READ_NOTICE = "read_notice";
    private static final String GET_CONVERSATION_CONFIG = "get_conversation_config";  //获取会话配置
    private static final String GET_GROUP_MEMBERS = "get_group_members";
    /**
     * Null until a group-info result for the current conversation arrives; isCanAtAll,
     * updateConfig, openGroupMembers and applyMeetingConfig check for it.
     */
    private DGroup group;
    /**
     * Set from the same group-info result. It makes isCanAtAll true and stops updateConfig from
     * overwriting canAtAll.
     */
    private boolean isAdmin = false;
    private MisConversationConfigActionBarRight meetingConfig; //场外会议配置
    /**
     * Kept from configureMenu because applyScheduleConfig adds a feature to it later.
     */
    private BottomDrawerView bottomDrawer;
    private LookDialog lookDialog;
    private TextBannerView bannerView;

    GroupType(IConversation conversation) {
        super(conversation);
    }

    /**
     * Removes any pending online-number message before posting, so repeated calls leave one
     * message due 300000 ms after the latest call.
     */
    private void scheduleOnlineNumberRefresh() {
        handler.removeMessages(MSG_ONLINE_NUMBER);
        handler.sendEmptyMessageDelayed(MSG_ONLINE_NUMBER, 1000 * 60 * 5);
    }

    /**
     * Does nothing until both the meeting config and the group are known. The list may be null,
     * which happens for a group over the attendee limit or when the member query returns no
     * members.
     */
    private void openGroupMembers(List<IContact> list) {
        if (meetingConfig != null && group != null) {
            Router.build(meetingConfig.getMobileUrl())
                    .with("extra", meetingConfig.getExtra())
                    .with("groupId", group.getId())
                    .with("groupMembers", list)
                    .go(BaseApplication.getAppContext());
        }
    }

    /**
     * With an attendee count of 50, a 51-member group opens the entry without a list, while a
     * 50-member group first queries its members and opens the entry from the GET_GROUP_MEMBERS
     * result.
     */
    private void onAttendeeEntryClick(MisConversationConfigActionBarRight meetingConfig, View view) {
        int attendeeNum = meetingConfig.getAttendeeCount();
        // 群成员数超过上限时不带成员列表直接打开，否则先查询群成员
        if (group.memberCount > attendeeNum) {
            openGroupMembers(null);
        } else {
            IMClient.groupAdapter.getGroupMember(GET_GROUP_MEMBERS, TAG, conversation, uiCallBack);
        }
    }


    /**
     * Opens the notice page for the cached group, then calls showGroupTip(false) on the chat
     * activity.
     */
    private void openGroupNotice(ChatActivity2 chatActivity, View view) {
        // 查看群公告
        Router.build("/im/group/groupNotice")
                .with("DGroup", group)
                .go(activity);
        chatActivity.showGroupTip(false);

    }

    /**
     * Casts the host to ChatActivity2, so it needs that activity. The argument is the read flag
     * from CHECK_NOTICE_IS_READ, and the tip gets its inverse: a read notice gives
     * showGroupTip(false), while an unread one gives showGroupTip(true) plus a click listener that
     * opens the notice.
     */
    private void updateGroupTip(boolean showDot) {
        if (tipView != null && !activity.isFinishing()) {
            ChatActivity2 chatActivity = ((ChatActivity2) activity);
            chatActivity.showGroupTip(!showDot);
            //未读，显示
            if (!showDot) {
                tipView.setOnClickListener(v -> openGroupNotice(chatActivity, v));
            }
        }
    }

    /**
     * Calls the base setEnable, not this class's override, so it changes only views and leaves the
     * local conversation record alone. Disabling also hides the tip view.
     */
    private void applyEnableState(boolean enable) {
        super.setEnable(enable);
        if (!enable) {
            tipView.setVisibility(View.GONE);
        }
    }


    /**
     * Runs only when the group has non-empty banner text; taps are handled in onClick, which opens
     * the banner dialog.
     */
    private void showMeetingBanner() {
        if (TextUtils.isEmpty(group.meetingBanner))
            return;
        bannerView.setVisibility(View.VISIBLE);
        bannerView.setContent(group.meetingBanner);
        bannerView.showBanner();
        bannerView.setOnClickListener(this);
    }

    /**
     * A non-null schedule config adds the calendar feature for this group to the drawer and asks
     * the input menu to re-check its send-button red dot.
     */
    private void applyScheduleConfig(MisConversationConfigActionBarRight config) {
        if (config != null) {
            bottomDrawer.addCalendarFeature(group);
            inputMenu.checkShowSendButtonRedDot();
        }
    }

    /**
     * Skipped once the activity is finishing or destroyed, because it touches views and loads an
     * image. A null config or unknown group hides the right button. Otherwise the config is stored
     * for later clicks even when the detail button is hidden; in that case the right button's
     * visibility is left unchanged.
     */
    private void applyMeetingConfig(MisConversationConfigActionBarRight config) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (config != null) {
            config.getMobileUrl();
        }
        if (config == null || group == null) {
            rightButton.setVisibility(View.GONE);
        } else {
            meetingConfig = config;
            // 仅在详情按钮可见时显示右上角入口
            if (detailButton.getVisibility() != View.VISIBLE) {
                return;
            }
            rightButton.setVisibility(View.VISIBLE);
            String icon = config.getIcon();
            // DATA keeps the downloaded original on disk, so later loads of the same icon can come
            // from the disk cache.
            Glide.with(BaseApplication.getAppContext())
                    .load(icon)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(rightButton);

            rightButton.setOnClickListener(view -> onAttendeeEntryClick(config, view));
            ((ChatActivity2) activity).getChatGuideViewManager();
            // 按钮完成测量后移除监听
            rightButton.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Layout passes with a zero width or height are ignored, so the listener stays
                    // attached until the button has a real size.
                    if (v.getMeasuredHeight() == 0 || v.getMeasuredWidth() == 0) {
                        return;
                    }


                    rightButton.removeOnLayoutChangeListener(this);
                }
            });
        }
    }

    /**
     * Returns early for a missing or empty notice; otherwise it scans the unread entries for the
     * current user's id.
     */
    private void checkNoticeUnread(Notice notice) {
        IMUser user = IMUserHelper.getInstance().getCurrentUser();
        if (notice == null || notice.isEmpty()) {
            return;
        }
        for (NotNoticeMemb notNoticeMemb : notice.unreadInfo) {
            if (TextUtils.equals(notNoticeMemb.bspId, user.id)) {
                return;
            }
        }
    }


    /**
     * Replaces any pending refresh, so only the most recent delay counts; handleMessage answers
     * the message by fetching group info again.
     */
    @Override
    void scheduleRefresh(int delayMillis) {
        handler.removeMessages(MSG_REFRESH_INFO);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_INFO, delayMillis);
    }

    /**
     * Runs inside initView before listeners are bound. The notice-read request starts here, and
     * its result arrives later through uiCallBack.
     */
    @Override
    void initChildViews() {
        getNoticeIsRead();
        bannerView = activity.findViewById(R.id.text_banner_view_chat_group);
        chatListView.showStikyHeader(true);
    }

    /**
     * Hides both buttons only when a stored local record says the user is not in the group; a
     * missing record leaves them as they are.
     */
    @Override
    void configureButton(ImageButton detailButton) {
        Conversation conversation = IMConversationHelper.getInstance().getConversation(this.targetId);
        //不在群里时隐藏按钮
        if (conversation != null && !conversation.isInTheGroup()) {
            detailButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }
    }

    /**
     * The drawer is stored here because the base class does not keep it.
     */
    @Override
    void configureMenu(InputMenu inputMenu, BottomDrawerView bottomDrawerView) {
        this.bottomDrawer = bottomDrawerView;
        bottomDrawerView.initGroupFeatures();
    }

    public void getConversationConfig() {
        IMClient.conversationAdapter.getConversationConfigure(GET_CONVERSATION_CONFIG, conversation, uiCallBack);
    }

    @Override
    public void getConversationInfo() {
        IMClient.groupAdapter.getGroupInfo(GROUP_INFO, TAG, conversation, uiCallBack);
    }

    public void getNoticeIsRead() {
        IMClient.groupAdapter.checkNoticeIsRead(CHECK_NOTICE_IS_READ, TAG, conversation, uiCallBack);
    }

    /**
     * Clears the subtitle, which hides the subtitle view.
     */
    @Override
    public void groupDisable() {
        super.groupDisable();
        setSubTitleTxt("");
    }

    @Override
    void openDetailPage() {
        ChatDetailApi.goToDetail(activity, targetId, IConversationType.GROUP);
    }

    /**
     * Stores the exchanged id as the conversation's other target id; targetId itself stays
     * unchanged.
     */
    @Override
    public void onExchangeSuccss(String newUserId) {
        if (conversation != null) {
            conversation.setAnotherTargetId(newUserId);
        }
    }

    @Override
    public void onExchangeFailed(String userID) {

    }

    @Override
    public void handleMessage(int msg) {
        if (msg == MSG_REFRESH_INFO) {
            getConversationInfo();
        }
    }

    @Override
    public boolean isCanAtAll() {
        return group != null && (group.isCanAtAll() || isAdmin);
    }

    /**
     * Opens the same notice page as the tip click but leaves the tip unchanged.
     */
    @Override
    public void onConfirm() {
        Router.build("/im/group/groupNotice")
                .with("DGroup", group)
                .go(activity);
    }


    /**
     * Posts to the UI thread, so callers on any thread can use it.
     */
    public void remindNotice(boolean hasUnRead) {
        ExecutorUtil.runOnUiThread(() -> {
            updateGroupTip(hasUnRead);
        });
    }

    /**
     * The view changes are posted to the UI thread, while the local in-group flag is set
     * immediately on the calling thread. The stored flag can therefore change before the views do,
     * and a later configureButton reads it.
     */
    @Override
    public void setEnable(boolean enable) {

        ExecutorUtil.runOnUiThread(() -> {
            applyEnableState(enable);
        });
        //更新本地数据库状态
        Conversation localConversation = IMConversationHelper.getInstance().getConversation(targetId);
        if (localConversation != null) {
            localConversation.setIsInTheGroup(enable);
        }
    }


    /**
     * Only non-admins take canAtAll from the update, because isCanAtAll already answers true for
     * admins. Nothing changes before group info has loaded.
     */
    @Override
    public void updateConfig(UpdateGroupModel config) {
        super.updateConfig(config);
        if (config != null) {
            if (group != null) {
                if (!isAdmin) {
                    group.canAtAll = config.isCanAtAll();
                }
            }
        }
    }

    @Override
    public boolean isNeedCollect() {
        return true;
    }


    /**
     * Only the group banner view is handled; it opens a dialog built from the group's banner info.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_banner_view_chat_group) {
            new GroupBannerDialog.Builder(activity)
                    .setData(group.meetingBannerInfo)
                    .create()
                    .show();
        }
    }

    private void updateOnlineCount(int onlineCount, int total) {
    }

    private final IRequestUICallBack uiCallBack = new IRequestUICallBack() {

        @Override
        public void onUIThreadSuccess(String method, Object value, HashMap reserve) {
            // A null value is ignored for every method.
            if (value == null) {
                return;
            }
            if (GROUP_INFO.equals(method)) {
                // A group result that arrives after the user has moved to another conversation is
                // logged and dropped, so it cannot overwrite this screen's state.
                if (!ConManager.isCurrConversation(conversation)) {
                    IConversation currentConversation = ConManager.getInstance().getCurrentConversation();
                    if (currentConversation != null && conversation != null) {
                        MisLog.d(TAG, "getConversationInfo success 请求时的会话Id与当前会话Id不一致 "
                                + "当前会话Id: " + currentConversation.getTargetId() + " 请求时的会话Id" + conversation.getTargetId());
                    }
                    return;
                }

                group = (DGroup) value;

                isAdmin = IMClient.groupAdapter.isAdministrator(group, UserHelper.getInstance().getCurrentUser());
                updateFromUser(DGroup.toIMUser(group));
                checkNoticeUnread(group.groupNotice);

                // Requested only after the group is stored, because applyMeetingConfig needs the
                // group in order to show the entry.
                getConversationConfig();

            } else if (CHECK_NOTICE_IS_READ.equals(method)) {
                // The read flag goes to remindNotice, which shows the tip only when it is false.
                boolean isRead = (boolean) value;
                remindNotice(isRead);

            } else if (GROUP_ONLINE_NUMBER_INFO.equals(method)) {
                GroupNumberModel numberModel = (GroupNumberModel) value;

                updateOnlineCount(numberModel.onlineCount, numberModel.memberSum);

            } else if (GET_CONVERSATION_CONFIG.equals(method)) {
                MisConversationConfig misConversationConfig = (MisConversationConfig) value;
                MisConversationConfigActionBarRight meetingConfig = misConversationConfig.getMeetingConfig(); // 获取场外会议配置
                if (meetingConfig != null) {
                    applyMeetingConfig(meetingConfig);// 根据配置，设置显示场外会议 entry
                }

                MisConversationConfigActionBarRight scheduleConfig = misConversationConfig.getScheduleConfig();// 获取日程配置
                if (scheduleConfig != null) {
                    applyScheduleConfig(scheduleConfig);// 根据配置，设置显示日程 entry
                }
            } else if (GET_GROUP_MEMBERS.equals(method)) {
                if (meetingConfig == null) {
                    return;
                }
                // An empty member list leaves contactList null, so the entry opens the same way as
                // for a group over the attendee limit.
                ArrayList<IMUser> groupMemberList = (ArrayList) value;
                List<IContact> contactList = null;
                if (groupMemberList.size() > 0) {
                    contactList = new ArrayList();
                    // 转换为联系人对象
                    for (IMUser groupMember : groupMemberList) {
                        contactList.add(new ContactModel(groupMember));
                    }
                }
                openGroupMembers(contactList);
            }
        }

        @Override
        public void onUIThreadFail(String method, String errorNo, String errorMessage, HashMap reserve) {
            if (GROUP_INFO.equals(method)) {
                // Error -10 goes through setEnable(false), which disables the input and buttons
                // and marks the local conversation as not in the group.
                if ("-10".equals(errorNo)) {
                    setEnable(false);
                }
            } else if (CHECK_NOTICE_IS_READ.equals(method)) {
                Log4Utils.e(TAG, "查询群公告已读失败");
            } else if (GROUP_ONLINE_NUMBER_INFO.equals(method)) {

            }

        }
    };


}
