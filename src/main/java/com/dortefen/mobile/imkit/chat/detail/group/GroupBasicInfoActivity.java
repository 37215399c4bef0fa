/*
 * Shows a group's name and avatar from a DGroup passed in the launching Intent, and opens the
 * pages to change the portrait or name or to view the QR code. The DGroup is the screen's own
 * state: bus events patch its avatar and name fields in place and then rebind the views, and the
 * QR and change pages read from it. The admin flag is computed once in initData. The
 * conversation's target id, which may stay null, is passed on to the change pages.
 */
package com.dortefen.mobile.imkit.chat.detail.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.util.MisToast;
import com.dortefen.mobile.base.app.util.StatusBarUtil;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imkit.unit.UserHelper;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.group.DGroup;
import com.dortefen.mobile.imlib.model.group.UpdateGroupBean;
import com.dortefen.mobile.imlib.request.model.UpdateGroupModel;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.widget.RoundImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupBasicInfoActivity extends ChatBaseActivity implements View.OnClickListener {

    private TextView groupNameText;
    private RoundImageView groupHeadImage;

    private View portraitContainer;
    private View groupNameContainer;
    private View qrcodeContainer;
    private IConversation conversation;
    private String targetId;
    private DGroup group;
    /**
     * Stays false unless updateAdminState finds that the current user is an administrator. It
     * gates portrait editing.
     */
    private boolean isAdmin = false;

    /**
     * A null group leaves the previous flag unchanged.
     */
    private void updateAdminState(DGroup dGroup){
        if (dGroup == null) return;
        isAdmin = IMClient.groupAdapter.isAdministrator(dGroup, UserHelper.getInstance().getCurrentUser());
    }

    /**
     * Without a DGroup extra, the screen shows a parameter error and finishes, returning before
     * the conversation or views are touched. Most handlers below also return early on a null
     * group.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            group = intent.getParcelableExtra("DGroup");
        }
        if (group == null) {
            Toast.makeText(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.param_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        conversation = ConManager.getInstance().getCurrentConversation();
        // targetId stays null when there is no current conversation and is passed on as it is.
        if (conversation!=null){
            targetId = conversation.getTargetId();
        }
        updateAdminState(group);
        bindGroupInfo(group.groupName, group.avatar);
    }

    private void initView() {
        portraitContainer = findViewById(R.id.rl_group_portrait_container);
        groupHeadImage = findViewById(R.id.iv_group_head);
        groupNameContainer = findViewById(R.id.rl_group_group_name_container);
        groupNameText = findViewById(R.id.tv_group_name);
        qrcodeContainer = findViewById(R.id.rl_group_qrcode_container);

        portraitContainer.setOnClickListener(this);
        groupNameContainer.setOnClickListener(this);
        qrcodeContainer.setOnClickListener(this);
    }

    /**
     * Entry point for callers. It stores the group under the DGroup extra key that initData reads,
     * so both sides must use the same key.
     */
    public static void start(Context context, DGroup group) {
        Intent intent = new Intent(context, GroupBasicInfoActivity.class);
        intent.putExtra("DGroup", group);
        context.startActivity(intent);
    }

    public void bindGroupInfo(String groupName, String avatarPath) {
        groupNameText.setText(groupName);
        Glide.with(this).load(avatarPath).dontAnimate().into(groupHeadImage);
    }

    /**
     * Unlike the portrait, no admin check is made here.
     */
    void openChangeName() {
        if (group == null) return;
        ChangeGroupNameActivity.start(this, group, targetId);
    }

    /**
     * Avatar and basic-info events carry an UpdateGroupBean directly. Config events carry an
     * UpdateGroupModel and are converted only when their groupId matches this group. Empty fields
     * keep the old value: a bean with newName set and an empty newPortrait renames the group but
     * keeps its avatar. Other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusEvent(MyEventBusEvent event) {
        String type = event.type;
        if(type==null) return;
        if (group == null) return;

        UpdateGroupBean updateGroupBean;
        switch (type) {
            case "update_avatar":
            case "update_group_basic":
                updateGroupBean = (UpdateGroupBean) event.data;
                break;
            case "update_group_config":
                UpdateGroupModel model = (UpdateGroupModel) event.data;
                if (group == null || !TextUtils.equals(group.groupId, model.groupId)) return;
                updateGroupBean = UpdateGroupBean.from(model);
                break;
            default:
                return;
        }

        if (updateGroupBean == null) return;
        if (!TextUtils.isEmpty(updateGroupBean.newPortrait)) {
            group.avatar = updateGroupBean.newPortrait;
        }

        if (!TextUtils.isEmpty(updateGroupBean.newName)) {
            group.groupName = updateGroupBean.newName;
        }

        bindGroupInfo(group.groupName, group.avatar);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if(LineManager.getInstance().isOffline()&&vId==R.id.card_group_assign){
            Toast.makeText(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.off_line_tips_can_not_do), Toast.LENGTH_SHORT).show();
            return;
        }

        if(group==null) return;
        if (vId == R.id.rl_group_portrait_container) {
            // Only administrators can change the portrait; others get a toast and nothing opens.
            if(!isAdmin){
                MisToast.show("只有群主可以修改头像!");
                return;
            }
            ChangeGroupPortraitActivity.start(this, group, targetId);
        } else if (vId == R.id.rl_group_group_name_container) {
            openChangeName();
        } else if (vId == R.id.rl_group_qrcode_container) {
            showQRcodePage(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusColor(this,false,true,R.color.color_f0f2f5);
        setContentView(R.layout.activity_group_basic_info);
        ActivityUtils.initToolbar(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.chat_group_basic_info);
        }
        MyEventBus.getInstance().register(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyEventBus.getInstance().unregister(this);
    }

    /**
     * Builds the QR page arguments from the held group. The owner id goes under the userTag key,
     * and the route is started from this activity.
     */
    public void showQRcodePage(Context context) {
        if(group==null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("memberCount",group.memberCount);
        bundle.putString("avatar",group.avatar);
        bundle.putString("groupId", group.getId());
        bundle.putString("userTag", group.ownerId);
        bundle.putString("groupName",group.groupName);

        Router.build("/im/group/qrcode").with(bundle).go(this);
    }
}
