/*
 * Shows the detail screen for the conversation that ConManager reports as current, when that
 * conversation belongs to a system-notice sender or an official account. onCreate reads the
 * conversation, sets the toolbar title and creates the presenter, then initView binds the views
 * and, when a conversation exists, initData picks the notice branch or the official branch. The
 * presenter answers through the View methods: the show methods fill the header and summary, and
 * setTopState and setDisturbState post switch updates to the UI thread. Switch listeners are
 * detached while the code sets a switch, so user toggles are the only ones that reach
 * ChatDetailHelper.
 */
package com.dortefen.mobile.imkit.chat.detail.official;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.common.utils.ActivityUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.chat.detail.ChatDetailHelper;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imlib.image.ImageLoader;
import com.dortefen.mobile.imlib.model.MagicNotice;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.offical.OfficialBean;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;

@Route(path = "mis://im/officialDetail")
public class OfficialDetailActivity extends ChatBaseActivity
        implements OfficialDetailContract.View, CompoundButton.OnCheckedChangeListener {
    
    /**
     * Created in onCreate before initView, because initData can reach loadNotice or loadOfficial,
     * which call it.
     */
    private OfficialDetailContract.Presenter presenter;
    /**
     * Read from ConManager in onCreate and may be null; in that case initView hides both cards and
     * skips all loading.
     */
    private IConversation conversation;
    
    private ImageView avatarView;
    private TextView titleView;
    private TextView subtitleView;
    private CardView summaryCard;
    private TextView summaryView;
    private CardView settingCard;
    //置顶会话
    private Switch topSwitch;
    //消息免打扰
    private Switch disturbSwitch;
    /**
     * Filled by initData from the conversation's target id.
     */
    private String targetId;
    /**
     * Built only when a conversation exists. onCheckedChanged calls it, and this activity becomes
     * a switch listener in loadNotice and setSwitchState, which run only after that point.
     */
    private ChatDetailHelper chatDetailHelper;
    
    @Override
    public void setPresenter(OfficialDetailContract.Presenter presenter) {
    
    }
    
    /**
     * Attaches the listeners before the request. The presenter then sends the stored top and mute
     * states back through setTopState and setDisturbState.
     */
    private void loadNotice(String targetId, int targetSource, int conversationType) {
        topSwitch.setOnCheckedChangeListener(this);
        disturbSwitch.setOnCheckedChangeListener(this);
        presenter.loadNoticeInfo(targetId, targetSource, conversationType);
    }
    
    private void loadOfficial(String targetId) {
        presenter.loadOfficialInfo(targetId);
    }
    
    private void setDisturbSwitch(boolean isDisturb) {
        setSwitchState(disturbSwitch, isDisturb);
    }
    
    private void setTopSwitch(boolean isTop) {
        setSwitchState(topSwitch, isTop);
    }
    
    /**
     * Copies id, portrait and real name from the server profile into an IMUser. It sets that user
     * as the current conversation's from-user and caches it in IMUserHelper, so the conversation
     * shows the fetched avatar and name.
     */
    private void saveOfficialUser(OfficialBean officialBean) {
        IMUser user = new IMUser();
        user.id = officialBean.getTargetId();
        user.portraituri = officialBean.portrait;
        user.username = officialBean.realName;
        //更新会话头像
        IConversation conversation = ConManager.getInstance().getCurrentConversation();
        conversation.setFromUser(user);
        IMUserHelper.getInstance().put(user);
    }
    
    /**
     * Uses the R.string.chat_detail fallback when the user is null or has an empty name. Does
     * nothing when there is no action bar, which is why onCreate calls ActivityUtils.initToolbar
     * first.
     */
    private void updateTitle(IMUser user) {
        if (getSupportActionBar() != null) {
            if (user == null || TextUtils.isEmpty(user.username)) {
                getSupportActionBar().setTitle(R.string.chat_detail);
            } else {
                getSupportActionBar().setTitle(user.username);
            }
        }
    }
    
    /**
     * Shows the cached from-user avatar and name straight away, then picks a branch. For a notice
     * target it hides the summary and loads notice details and switch states. For an official
     * account it hides the settings and loads the profile. A target that is neither keeps both
     * cards and starts no request.
     */
    private void initData() {
        IMUser fromUser = conversation.getFromUser();
        if (fromUser != null) {
            ImageLoader.loadOfficialAvatarImage(this, fromUser.portraituri, avatarView);
            titleView.setText(fromUser.username);
        }
        targetId = conversation.getTargetId();
        // The notice check runs first, so a target that matches both helpers takes the notice
        // branch.
        boolean isNoticer = OfficialAccountHelper.isOfficeNotice(targetId);
        if (isNoticer) {
            //系统消息隐藏摘要
            summaryCard.setVisibility(View.GONE);
            loadNotice(targetId,conversation.getTargetSource(),conversation.getConversationType());
        } else {
            boolean official = OfficialAccountHelper.isOfficeUser(targetId);
            if (official) {
                settingCard.setVisibility(View.GONE);
                loadOfficial(targetId);
            }
        }
    }
    
    private void initView() {
        //get title view
        avatarView = findViewById(R.id.image_official_detail_avatar);
        titleView = findViewById(R.id.text_official_detail_title);
        subtitleView = findViewById(R.id.text_official_detail_subtitle);
        
        //get summary view
        summaryCard = findViewById(R.id.card_official_detail_summary);
        summaryView = findViewById(R.id.text_official_detail_summary);
        
        //get setting view
        settingCard = findViewById(R.id.card_official_detail_setting);
        topSwitch = findViewById(R.id.switch_official_top_conversation);
        disturbSwitch = findViewById(R.id.switch_official_no_disturb);
        
        // The views are looked up before this check so the cards can still be hidden when there is
        // no conversation.
        if (conversation == null) {
            //隐藏摘要和设置
            summaryCard.setVisibility(View.GONE);
            settingCard.setVisibility(View.GONE);
            return;
        }
        chatDetailHelper = new ChatDetailHelper(conversation);
        chatDetailHelper.setSwitch(topSwitch, disturbSwitch, this);
        initData();
    }
    
    /**
     * Removing the listener around setChecked stops server-driven state from firing
     * onCheckedChanged and sending the same top or mute change back. The listener is put back
     * afterwards.
     */
    private void setSwitchState(@NonNull final Switch switcher, boolean check) {
        switcher.setOnCheckedChangeListener(null);
        switcher.setChecked(check);
        switcher.setOnCheckedChangeListener(this);
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches share this listener, so the view id decides whether to pin the
        // conversation or mute it.
        int viewId = buttonView.getId();
        if (viewId == R.id.switch_official_top_conversation) {
            //置顶会话
            chatDetailHelper.setTopConversation(isChecked, this);
        } else if (viewId == R.id.switch_official_no_disturb) {
            //消息免打扰
            chatDetailHelper.setMuteConversation(isChecked);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_detail);
        ActivityUtils.initToolbar(this);
        // The title is set from the cached from-user before any network data arrives.
        // showOfficialInfo later updates only the header text views, not this title.
        conversation = ConManager.getInstance().getCurrentConversation();
        updateTitle(conversation == null ? null : conversation.getFromUser());
        presenter = new OfficialDetailPresenter(this);
        initView();
    }
    
    
    @Override
    public void setDisturbState(boolean isDisturb) {
        if (avatarView != null) {
            // View.post runs the switch update on the UI thread whatever thread the presenter
            // callback used. The null check skips updates that arrive before initView has bound
            // the views.
            avatarView.post(() -> setDisturbSwitch(isDisturb));
        }
    }
    
    @Override
    public void setTopState(boolean isTop) {
        if (avatarView != null) {
            avatarView.post(() -> setTopSwitch(isTop));
        }
    }
    
    @Override
    public void showErrorMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void showNoticeInfo(MagicNotice notice) {
        // Ignores notice data that arrives while the activity is finishing, so no image load
        // starts into a closing screen.
        if (isFinishing()) {
            return;
        }
        ImageLoader.loadOfficialAvatarImage(this, notice.noticerAvatar, avatarView);
        titleView.setText(notice.noticerTitle);
        subtitleView.setText(notice.noticerDescription);
    }
    
    @Override
    public void showOfficialInfo(OfficialBean officialBean) {
        if (officialBean == null) {
            return;
        }
        saveOfficialUser(officialBean);
        ImageLoader.loadOfficialAvatarImage(this, officialBean.portrait, avatarView);
        titleView.setText(officialBean.realName);
        String statusTip = "";
        // Any status other than 1 adds the "(已被禁用)" (disabled) marker. For example, name "abc"
        // with status 0 passes "abc(已被禁用)" into the official_account_id format string.
        if (officialBean.status != 1) {
            statusTip = "(已被禁用)";
        }
        subtitleView.setText(getString(R.string.official_account_id, officialBean.name + statusTip));
        summaryView.setText(officialBean.abstracts);
    }
}
