/*
 * Drives the group chat detail screen. It wires the layout's views to a GroupDetailPresenter,
 * forwards taps, switch toggles and member grid callbacks to that presenter, and renders whatever
 * the presenter pushes back through the GroupContract.View methods. Across calls it shares the
 * current conversation taken from ConManager, the presenter, a ChatDetailHelper for pin and mute,
 * and a locally tracked member count. onCreate must run initView before initData, because initData
 * needs the presenter, the switches and the conversation that initView sets up. Bus events from
 * other screens trigger reloads or partial updates, and most actions that change the group are
 * refused with a toast while LineManager reports offline.
 */
package com.dortefen.mobile.imkit.chat.detail.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.util.StatusBarUtil;
import com.dortefen.mobile.base.common.task.AsyncTaskManager;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.chat.detail.ChatDetailHelper;
import com.dortefen.mobile.imkit.chat.widget.groupview.GroupDetailListView;
import com.dortefen.mobile.imkit.chat.widget.groupview.GroupViewItemListener;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imkit.widget.dialog.LoadingDialog;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.group.UpdateGroupBean;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.request.model.UpdateGroupModel;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.view.dialog.SimpleDialog;
import com.dortefen.mobile.router_base.mistodo.IMisTodoService;
import com.dortefen.mobile.widget.RoundImageView;

import java.util.ArrayList;
import java.util.Properties;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reached through the router path in the annotation. The activity is its own click, checked-change
 * and member-grid listener, so each handler below dispatches on the view id or on the kind of
 * callback.
 */
@Route(path = "mis://im/chatGroupDetail")
public class ChatGroupDetailActivity extends ChatBaseActivity implements GroupContract.View, View.OnClickListener, GroupViewItemListener, CompoundButton.OnCheckedChangeListener {

    private final static String TAG = ChatGroupDetailActivity.class.getSimpleName();

    private TextView groupNameText;
    private RoundImageView groupHeadImage;
    private View quitView;
    private View dismissView;
    private TextView userCountText;
    private Switch topSwitch;
    private Switch shieldSwitch;
    private View groupInfoArrow;
    private View groupMemberArrow;
    private View qrcodeView;
    private View todoItem;
    private View noticeItem;
    private GroupDiscardFragment discardFragment;
    private LoadingDialog loadingDialog;
    private IConversation conversation;
    private GroupDetailListView groupView;
    private ChatDetailHelper chatDetailHelper;
    private GroupDetailPresenter presenter;
    private View manageCard;
    private View fileEntry;
    private View messageEntry;
    private View recordsContainer;
    /**
     * Member count last set by setGroupInfo. subMemberNumber decrements it locally, so the label
     * can change after a removal without a reload.
     */
    private int memberCount;
    /**
     * Fragment tag used when the admin exit options sheet is shown.
     */
    private final static String dismissDialogTag = "dismiss_dialog";
    private View divider;

    private void initData() {

        // Built here rather than in initView because it needs the conversation read at the end of
        // initView. Nothing here checks that value, so the helper gets whatever ConManager
        // returned.
        chatDetailHelper = new ChatDetailHelper(conversation);
        chatDetailHelper.setSwitch(topSwitch, shieldSwitch, this);
        // These calls return nothing. The screen is filled only when the presenter calls back into
        // the View methods below.
        presenter.getGroupMember();
        presenter.getGroupInfo();   //获取讨论组的群信息
        presenter.getNoticeInfo();  //获取讨论组的公告信息
    }

    private void initView() {

        groupView = findViewById(R.id.groupview);
        groupHeadImage = findViewById(R.id.iv_group_head);
        userCountText = findViewById(R.id.group_user_count);
        groupInfoArrow = findViewById(R.id.iv_group_info_arrow);
        groupMemberArrow = findViewById(R.id.iv_group_member_arrow);
        groupNameText = findViewById(R.id.tv_group_name);
        todoItem = findViewById(R.id.app_item_todo);
        qrcodeView = findViewById(R.id.iv_qrcode);
        manageCard = findViewById(R.id.card_group_manage);
        topSwitch = findViewById(R.id.group_chat_detail_top_switch_button);
        shieldSwitch = findViewById(R.id.group_chat_detail_shield_switch_button);
        quitView = findViewById(R.id.tv_group_quit);
        dismissView = findViewById(R.id.tv_group_dismiss);
        divider = findViewById(R.id.divider3);

        recordsContainer = findViewById(R.id.card_records_top_container);
        fileEntry = findViewById(R.id.entry_item_file);
        messageEntry = findViewById(R.id.entry_item_message);

        noticeItem = findViewById(R.id.app_item_notice);

        // The presenter is created here rather than through setPresenter, which is empty, so every
        // later handler depends on initView having run.
        presenter = new GroupDetailPresenter(this, this);
        groupHeadImage.setOnClickListener(this);
        groupNameText.setOnClickListener(this);
        qrcodeView.setOnClickListener(this);
        groupMemberArrow.setOnClickListener(this);
        groupInfoArrow.setOnClickListener(this);
        userCountText.setOnClickListener(this);
        recordsContainer.setOnClickListener(this);
        fileEntry.setOnClickListener(this);
        messageEntry.setOnClickListener(this);
        noticeItem.setOnClickListener(this);
        todoItem.setOnClickListener(this);
        topSwitch.setOnCheckedChangeListener(this);
        shieldSwitch.setOnCheckedChangeListener(this);
        groupView.setGroupViewItemListener(this);
        noticeItem.setOnClickListener(this);

        manageCard.setOnClickListener(this);
        dismissView.setOnClickListener(this);
        quitView.setOnClickListener(this);
        // Read last, after the listeners are attached. initData relies on this field being
        // assigned before it builds the helper.
        conversation = ConManager.getInstance().getCurrentConversation();
    }

    /**
     * Shared guard for the member actions. When LineManager reports offline it shows the offline
     * toast and returns true, so callers can return early in one line.
     */
    private boolean isOfflineBlocked() {
        if (LineManager.getInstance().isOffline()) {
            Toast.makeText(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.off_line_tips_can_not_do), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Sets a switch from code without reporting it as a user toggle. The listener is removed
     * first, because otherwise setChecked would call onCheckedChanged and send another pin or mute
     * request through the helper. It is restored afterwards so user taps still work.
     */
    private void setSwitchState(Switch v, boolean checked) {
        if (v == topSwitch) {
            v.isChecked();
        }
        //先取消监听
        v.setOnCheckedChangeListener(null);
        //改变状态，保持UI和状态同步
        v.setChecked(checked);
        //改变结束后重新设置监听
        v.setOnCheckedChangeListener(this);
    }

    /**
     * Runs on the main thread for bus events posted by other screens, and events with a null type
     * are ignored. Both group-info types reload members and info. update_group_basic expects
     * event.data to hold an UpdateGroupBean, and the two config types expect an UpdateGroupModel;
     * otherwise the cast throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusEvent(MyEventBusEvent event) {
        String type = event.type;
        if (type == null) {
            return;
        }
        switch (type) {
            case "update_group_info":
            case "updateGroupChatDetail":
                presenter.getGroupMember();
                presenter.getGroupInfo();
                return;
            case "update_group_basic":
                UpdateGroupBean bean = (UpdateGroupBean) event.data;
                presenter.updateBasicGroupInfo(bean);
                break;
            case "update_avatar":
                groupView.notifyDataChange();
                return;
            case "update_group_config":
                UpdateGroupModel configModel = (UpdateGroupModel) event.data;
                // The config update is applied only when its groupId equals the current
                // conversation's target id. An event for another group, or a null conversation,
                // falls through to return and leaves the screen unchanged.
                if (conversation != null && TextUtils.equals(conversation.getTargetId(), configModel.groupId)) {
                    UpdateGroupBean b = UpdateGroupBean.from(configModel);
                    presenter.updateBasicGroupInfo(b);
                    break;
                }
                return;
            case "update_group_config_locally":
                UpdateGroupModel model = (UpdateGroupModel) event.data;
                presenter.updateGroupConfigNegatively(model);
                break;
            case "operation_close_detail":
                ChatGroupDetailActivity.this.finish();
                break;
        }
    }


    @Override
    public void finishView() {
        ChatGroupDetailActivity.this.finish();
    }

    @Override
    public void jumpQrcodePage(Bundle bundle) {
        Router.build("/im/group/qrcode").with(bundle).go(this);
    }

    /**
     * Adding members is refused while offline; the presenter decides how the add flow starts.
     */
    @Override
    public void onAddClick() {
        if (isOfflineBlocked()) return;
        presenter.addMember();
    }

    /**
     * While offline, a toggle on the pin or mute switch is put back at once and a toast explains
     * why, so the switch keeps its previous state. Otherwise the pin state goes to the helper
     * together with this activity, the mute state goes alone, and each logs its own analytics
     * event.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (LineManager.getInstance().isOffline() && (id == R.id.group_chat_detail_shield_switch_button || id == R.id.group_chat_detail_top_switch_button || id == R.id.group_chat_detail_set_common_contact_switch_button)) {
            buttonView.setChecked(!isChecked);
            Toast.makeText(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.off_line_tips_can_not_do), Toast.LENGTH_SHORT).show();
            return;
        }

        if (id == R.id.group_chat_detail_top_switch_button) {
            chatDetailHelper.setTopConversation(isChecked, this);
            AnalysisCenter.onEvent(this, "im_chat_detail_top");
        } else if (id == R.id.group_chat_detail_shield_switch_button) {
            chatDetailHelper.setMuteConversation(isChecked);
            AnalysisCenter.onEvent(this, "im_chat_detail_mute");
        }
    }

    /**
     * Only quit, dismiss, QR code and group name are blocked offline. Every other tap, including
     * the portrait, the member list and record search, still goes to the presenter.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (LineManager.getInstance().isOffline()
                && (vId == R.id.tv_group_quit ||
                vId == R.id.tv_group_dismiss ||
                vId == R.id.iv_qrcode ||
                vId == R.id.tv_group_name)) {
            Toast.makeText(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.off_line_tips_can_not_do), Toast.LENGTH_SHORT).show();
            return;
        }

        if (vId == R.id.iv_group_head) {
            presenter.changeGroupPortrait();
        } else if (vId == R.id.tv_group_name) {
            presenter.openChangeGroupName();
            AnalysisCenter.onEvent(this, "im_chat_detail_change_name");

        } else if (vId == R.id.group_user_count || vId == R.id.iv_group_member_arrow) {
            presenter.openMemberList(true);
            AnalysisCenter.onEvent(this, "im_chat_detail_all_people");

        } else if (vId == R.id.entry_item_file) {
            presenter.searchRecordsByContentB();
            AnalysisCenter.onEvent(this, "im_chat_detail_file");

        } else if (vId == R.id.entry_item_message || vId == R.id.card_records_top_container) {
            presenter.searchRecordsByContentA();
            AnalysisCenter.onEvent(this, "im_chat_detail_record");
        } else if (vId == R.id.iv_group_info_arrow) {
            presenter.openBasicInfo();
            AnalysisCenter.onEvent(this, "im_chat_detail_record");
        } else if (vId == R.id.card_group_manage) {
            presenter.openManagePage();
        } else if (vId == R.id.tv_group_quit) {
            // Quit and dismiss first open confirmation dialogs, and the presenter is called only
            // from their positive buttons.
            showExitDialog();
        } else if (vId == R.id.tv_group_dismiss) {
            showDicardDialog();
        } else if (vId == R.id.app_item_notice) {
            presenter.showNoticePage();
            AnalysisCenter.onEvent(this, "im_groupNotice_enter");
        } else if (vId == R.id.iv_qrcode) {
            presenter.showQRcodePage(this);
            AnalysisCenter.onEvent(this,"im_group_qrcode_enter");
        } else if (vId == R.id.app_item_todo) {
            IMisTodoService service = (IMisTodoService) Router.build("/todo/todoService").navigation(this);
            if (service == null)  return;
            service.init();
            service.openIMTodo(this, conversation.getTargetId(), conversation.getTargetSource() + "");

            Properties properties = new Properties();
            properties.setProperty("type", "group");
            AnalysisCenter.onEvent(BaseApplication.getAppContext(), "todo_page_show", properties);
        }
    }

    /**
     * Registers for bus events before building the views, then runs initView and initData in that
     * order. onDestroy undoes the registration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusColor(this,false,true,R.color.color_f0f2f5);
        setContentView(R.layout.activity_group_chat_detail);

        ActivityUtils.initToolbar(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.chat_detail);
        }
        MyEventBus.getInstance().register(this);

        initView();
        initData();
    }

    /**
     * Member removal from the grid is refused while offline. The position is the index of the
     * tapped item as reported by the group view.
     */
    @Override
    public void onDeleteItemClick(int position) {
        if (isOfflineBlocked()) return;
        presenter.deleteMember(position);
    }

    /**
     * Unregisters before super.onDestroy so no further bus event reaches this activity. It also
     * asks AsyncTaskManager to clear tasks whose start tag is GroupDetailPresenter.
     */
    @Override
    public void onDestroy() {
        MyEventBus.getInstance().unregister(this);
        AsyncTaskManager.getInstance().clearTasksByStartTag("GroupDetailPresenter");
        super.onDestroy();
    }

    @Override
    public void onRemoveButtonClick() {
        if (isOfflineBlocked()) return;
        presenter.openRemoveMemberList();
    }

    /**
     * Tapping a member works offline too; the presenter works out which contact the position
     * refers to.
     */
    @Override
    public void onViewItemClick(int position) {
        presenter.checkMemberContact(position);
    }

    /**
     * Flips the shield switch to its opposite state through setSwitchState. Undoing a toggle this
     * way does not fire onCheckedChanged or send a new mute request.
     */
    @Override
    public void resetShieldSwitch() {
        setSwitchState(shieldSwitch, !shieldSwitch.isChecked());
    }

    /**
     * Same as resetShieldSwitch, for the pin switch.
     */
    @Override
    public void resetTopSwitch() {
        setSwitchState(topSwitch, !topSwitch.isChecked());
    }


    /**
     * The count is stored as well as shown, so later subMemberNumber calls start from this value.
     * The avatar loads through Glide with no fade animation.
     */
    @Override
    public void setGroupInfo(String groupName, int memberCount, String avatarPath) {
        groupNameText.setText(groupName);
        this.memberCount = memberCount;
        userCountText.setText(this.getString(R.string.all_members_number, memberCount));
        Glide.with(this).load(avatarPath).dontAnimate().into(groupHeadImage);
    }

    /**
     * Applies the given states through setSwitchState, so setting the initial values is not echoed
     * back as a user change.
     */
    @Override
    public void setGroupStatusInfo(boolean isShield, boolean isTop) {
        setSwitchState(shieldSwitch, isShield);
        setSwitchState(topSwitch, isTop);
    }

    /**
     * The dialog is created lazily on first use and then reused. Nothing is shown or dismissed
     * once the activity is finishing, and dismiss is called only while the dialog is showing.
     */
    @Override
    public void setLoadingViewVisibility(boolean isVisible) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).create();
        }
        if (isVisible && !isFinishing()) {
            loadingDialog.show();
        } else if (!isFinishing() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Left empty; the presenter field is set in initView instead.
     */
    @Override
    public void setPresenter(GroupContract.Presenter presenter) {
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden QR icon takes no space.
     */
    @Override
    public void shouldQREntry(boolean f) {
        qrcodeView.setVisibility(f ? View.VISIBLE : View.GONE);
    }

    /**
     * For a non-admin the tap does nothing. For an admin, the presenter dismisses the group only
     * when confirm is pressed, and cancel does nothing.
     */
    public void showDicardDialog() {
        if (!presenter.isAdmin()) return;
        SimpleDialog.Builder builder = new SimpleDialog.Builder(ChatGroupDetailActivity.this);
        builder.setMessage(R.string.dialog_dismiss_group_chat_content)
                .setTitle(presenter.isAdmin() ? R.string.dimiss_group_title : R.string.quit_group_title)
                .setPositiveButton(R.string.confirm)
                .setPositiveColor(getResources().getColor(R.color.color_1564ff))
                .setNegativeButton(R.string.cancel)
                .setOnClickListener(new SimpleDialog.OnSimpleDialogListener() {
                    @Override
                    public void onPositiveButton(String tag, Object data) {
                        presenter.dismissGroup();
                    }

                    @Override
                    public void onNegativeButton(String tag, Object data) {
                    }
                });
        builder.create().show();
    }

    @Override
    public void showEditNoticePage(Bundle bundle) {
        Router.build("/im/group/groupNotice/edit").with(bundle).go(this);
    }

    /**
     * Admins get an options fragment whose choice goes to onDiscardOption. Other members get a
     * simple confirm dialog that quits the group on confirm.
     */
    public void showExitDialog() {
        if (presenter.isAdmin()) {
            discardFragment = new GroupDiscardFragment(option -> onDiscardOption(option));
            discardFragment.show(getSupportFragmentManager(), dismissDialogTag);
        } else {
            SimpleDialog.Builder builder = new SimpleDialog.Builder(ChatGroupDetailActivity.this);
            builder.setMessage(R.string.delete_and_quit_group_chat)
                    .setPositiveButton(R.string.confirm)
                    .setNegativeButton("取消")
                    .setOnClickListener(new SimpleDialog.OnSimpleDialogListener() {
                        @Override
                        public void onPositiveButton(String tag, Object data) {
                            presenter.quitGroup();
                        }

                        @Override
                        public void onNegativeButton(String tag, Object data) {
                        }
                    });
            builder.create().show();
        }

    }

    @Override
    public void showGroupManagePage(Bundle bundle) {
        Router.build("/im/group/manage").with(bundle).go(this);
    }

    /**
     * Quit is shown to everyone. The dismiss button, its divider, the delete control in the member
     * grid and the management card appear only for the master and are removed from the layout
     * otherwise.
     */
    @Override
    public void showMasterView(boolean isMaster) {
        quitView.setVisibility(View.VISIBLE);
        if (isMaster) {
            dismissView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            groupView.setIsShowDelete(true);
            manageCard.setVisibility(View.VISIBLE);
        } else {
            dismissView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            groupView.setIsShowDelete(false);
            manageCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoticePage(Bundle bundle) {
        Router.build("/im/group/groupNotice").with(bundle).go(this);
    }

    /**
     * Decrements the local count after a removal, clamped at zero. From 1 the label shows 0, and
     * from 0 it stays at 0 rather than going to -1.
     */
    @Override
    public void subMemberNumber() {
        memberCount--;
        if (memberCount < 0) {
            memberCount = 0;
        }
        userCountText.setText(this.getString(R.string.all_members_number, memberCount));
    }

    /**
     * Handles the admin exit sheet. item1 opens the member list with false and item2 quits the
     * group; any other id is ignored.
     */
    private void onDiscardOption(int id) {
        if (id == R.id.tv_item1) {
            presenter.openMemberList(false);
        } else if (id == R.id.tv_item2) {
            presenter.quitGroup();
        }
    }

    /**
     * A null list leaves the grid as it is. Otherwise the list goes to the group view together
     * with the master flag.
     */
    @Override
    public void initData(ArrayList<IMUser> memberList, boolean isMaster) {
        if (memberList != null) {
            groupView.setDatas(memberList, isMaster);
        }
    }
}
