/*
 * Shows group management switches (history readable, @all, invite permission) and a card that
 * opens the member list to transfer the group owner. onCreate binds views first, then initData
 * reads the DGroup extra and sets each switch from it. Toggling a switch sends a single-field
 * update through the group adapter. The shared uiCallback copies the confirmed fields back into
 * the group, refreshes the switches and rebroadcasts the change through MyEventBus. Offline checks
 * block some actions with a toast.
 */
package com.dortefen.mobile.imkit.chat.detail.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.util.StatusBarUtil;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.chat.detail.group.member.GroupMemberListActivity;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.group.DGroup;
import com.dortefen.mobile.imlib.request.model.UpdateGroupModel;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群管理页面：历史消息可读、@所有人、邀请权限的开关，以及转让群主入口
 */
@Route(path = "/im/group/manage")
public class GroupManageActivity extends ChatBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Passed as the request tag to updateGroupInfo in setGroupInfo.
     */
    private static final String TAG = GroupManageActivity.class.getSimpleName();
    /**
     * Captured once in initData; the success callback ignores responses while it is null.
     */
    private           IConversation        currentConversation;
    private           String               targetId;
    private           DGroup               group;
    private           CardView             cardView;
    /**
     * Stays false unless updateAdminState gets a non-null group; it is forwarded to the member
     * list as isGroupFirst.
     */
    private           boolean              isAdmin          = false;
    private           Switch               invite;
    private           Switch               history;
    private           Switch               atall;
    private           RelativeLayout       ll_groupAtall;
    private           RelativeLayout       ll_groupIsCanInvite;
    private           RelativeLayout       ll_groupHistory;

    /**
     * A null group leaves isAdmin unchanged, which is false at this point.
     */
    private void updateAdminState(DGroup dGroup) {
        if (dGroup == null) {
            return;
        }
        isAdmin = IMClient.groupAdapter.isAdministrator(dGroup, UserHelper.getInstance().getCurrentUser());
    }

    /**
     * Must run after initView, because setGroupMemberConfig writes to the switch fields that
     * initView assigns.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent!= null){
            group = intent.getParcelableExtra("DGroup");
        }

        // Without the parcelable group there is nothing to show or update, so the page closes
        // right away.
        if (group == null) {
            Toast.makeText(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.param_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        currentConversation = ConManager.getInstance().getCurrentConversation();
        // targetId stays null when there is no current conversation, and it is sent as such to the
        // member list.
        if (currentConversation != null) {
            targetId = currentConversation.getTargetId();
        }
        updateAdminState(group);

        // The third switch shows the only-master-can-invite flag, not a general invite permission.
        setGroupMemberConfig(group.isCanReadHistoryMsg(), group.isCanAtAll(), group.isOnlyCanMasterInvite());
    }
    private void initView() {
        history = findViewById(R.id.group_chat_detail_set_history_can_read);
        atall = findViewById(R.id.group_chat_detail_set_atall_switch_button);
        invite = findViewById(R.id.group_chat_detail_set_can_invite_switch_button);

        ll_groupHistory = findViewById(R.id.ll_group_set_history_container);
        ll_groupAtall = findViewById(R.id.ll_group_set_atall_container);
        ll_groupIsCanInvite = findViewById(R.id.ll_group_set_can_invite_container);
        cardView = findViewById(R.id.card_group_assign);
        cardView.setOnClickListener(this);
    }

    /**
     * The state is set before the listener is attached, so the first setup from initData does not
     * trigger onCheckedChanged and send an update request.
     */
    private void setSwitchState(Switch aSwitch, boolean state) {
        aSwitch.setChecked(state);
        aSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Opens the member list in owner-change mode with the owner hidden; add-people permission and
     * admin state are computed here from the current group.
     */
    void openChangeMasterPage() {
        Intent mintent = new Intent(this, GroupMemberListActivity.class);
        mintent.putExtra("extra_target_id", targetId);
        mintent.putExtra("extra_group_add_people", IMClient.groupAdapter.isCanAddPeople(group));
        mintent.putExtra("isGroupFirst", isAdmin);
        mintent.putExtra("isShowMaster", false);
        mintent.putExtra("isChangeGroupMaster", true);
        startActivity(mintent);
    }
    /**
     * Delivered on the main thread; events with a null type are dropped before the switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusEvent(MyEventBusEvent busEvent) {
        String type = busEvent.type;
        if (type == null) {
            return;
        }
        switch (type) {

            case "update_group_config":
                break;
        }

    }
    /**
     * Routes each toggle to setGroupInfo with only its own argument set. The other two stay null,
     * and the success handler copies back only non-null fields.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        int id = compoundButton.getId();
        // While offline, toggles whose ids are in this list are flipped back to the previous state
        // and a toast is shown instead of sending a request.
        if (LineManager.getInstance().isOffline()) {
            if (id == R.id.group_chat_detail_shield_switch_button || id == R.id.group_chat_detail_top_switch_button || id == R.id.group_chat_detail_set_common_contact_switch_button) {
                compoundButton.setChecked(!checked);
                Toast.makeText(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.off_line_tips_can_not_do), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (id == R.id.group_chat_detail_set_history_can_read) {
            setGroupInfo(checked, null, null);

        } else if (id == R.id.group_chat_detail_set_atall_switch_button) {
            setGroupInfo(null, checked, null);

        } else if (id == R.id.group_chat_detail_set_can_invite_switch_button) {
            setGroupInfo(null, null, checked);
        }
    }
    /**
     * Offline clicks on the assign card only show a toast; online clicks open the owner-change
     * page and log an analytics event.
     */
    @Override
    public void onClick(View v) {
        if (LineManager.getInstance().isOffline()) {
            if (v.getId() == R.id.card_group_assign) {
                Toast.makeText(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.off_line_tips_can_not_do), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (v.getId() == R.id.card_group_assign) {
            openChangeMasterPage();
            AnalysisCenter.onEvent(this, "im_chat_detail_change_master");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before initView/initData, so the page is subscribed before any
        // switch can send a request.
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusColor(this, false, true, R.color.color_f0f2f5);
        setContentView(R.layout.activity_group_manage);
        ActivityUtils.initToolbar(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.chat_group_manage);
        }
        MyEventBus.getInstance().register(this);
        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the registration made in onCreate.
        MyEventBus.getInstance().unregister(this);
    }

    /**
     * Shared by every update request from this page; methods run on the UI thread, as their names
     * say.
     */
    private final IRequestUICallBack uiCallback = new IRequestUICallBack() {
        @Override
        public void onUIThreadFail(String action, String errCode, String errMsg, HashMap params) {
            // Shows the server message as a toast unless it is the empty string.
            if (!"".equals(errMsg)) {
                Toast.makeText(BaseApplication.getAppContext(), errMsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onUIThreadSuccess(String action, Object resp, HashMap params) {
            // Skips responses that arrive after the activity started finishing, so closed views
            // are not updated.
            if (action == null || isFinishing()) {
                return;
            }

            // Matches the action string that setGroupInfo sends; other actions are ignored.
            if (action.equals("changeGroupInfo")) {
                if (null == resp || !(resp instanceof UpdateGroupModel)) {
                    return;
                }
                if (currentConversation == null) {
                    return;
                }

                if (null == group) {
                    return;
                }
                UpdateGroupModel updateGroupModel = (UpdateGroupModel) resp;
                // Each field is copied only when non-null. For example, toggling @all sends only
                // canAtAll, so history and invite keep their current values in group.
                if (null != updateGroupModel.canReadHistoryMsg) {
                    group.canReadHistoryMsg = updateGroupModel.isCanReadHistoryMsg();
                }

                if (null != updateGroupModel.canAtAll) {
                    group.canAtAll = updateGroupModel.isCanAtAll();
                }

                if (null != updateGroupModel.authInvite) {
                    group.authInvite = updateGroupModel.isCanAuthInvite();
                }

                // Re-syncs all three switches from the updated group so they match the server's
                // answer.
                setGroupMemberConfig(group.isCanReadHistoryMsg(), group.isCanAtAll(), group.isOnlyCanMasterInvite());

                // Passes the confirmed change to the event bus so others can apply it locally.
                MyEventBus.getInstance().updateGroupConfigLocally(updateGroupModel);
            }

        }
    };

    /**
     * Used both for the first setup and after each successful update.
     */
    public void setGroupMemberConfig(boolean historyRead, boolean atAll, boolean canInvite) {
        setSwitchState(history, historyRead);
        setSwitchState(atall, atAll);
        setSwitchState(invite, canInvite);
    }


    /**
     * 设置群内资料
     */
    public void setGroupInfo(Boolean historyReadBoolean, Boolean atAllBoolean, Boolean canInvite) {
        // Looks up the current conversation again instead of using the stored field; with no
        // conversation, the toggle stays changed and no request is sent.
        IConversation conversation = ConManager.getInstance().getCurrentConversation();
        if (conversation == null) {
            return;
        }
        // The "changeGroupInfo" action links this request to the success branch in uiCallback;
        // null flags mean "leave unchanged".
        IMClient.groupAdapter.updateGroupInfo("changeGroupInfo", TAG, conversation,
                null, null,
                historyReadBoolean, atAllBoolean, canInvite,
                uiCallback);
    }



}
