/*
 * Shows a detail screen for the current function-account conversation: the sender's name and
 * avatar, a description line, a do-not-disturb switch and a clear-history action. onCreate
 * inflates the layout, init binds the views and takes the conversation from ConManager, then
 * initData fills the header from cached data and asks the conversation adapter for a fresh copy to
 * correct the switch. Switch changes go through muteConversation to ChatDetailHelper, and clearing
 * history goes through a confirmation dialog before the adapter call. On stop the conversation is
 * synced back to FunctionAccountManager, and an unmuted conversation also unmutes the parent
 * conversation.
 */
package com.dortefen.mobile.imkit.chat.detail.function;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.chat.detail.ChatDetailHelper;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.conversation.functionaccount.FunctionAccountManager;
import com.dortefen.mobile.imkit.line.LineManager;
import com.dortefen.mobile.imkit.widget.dialog.SimpleDialog;
import com.dortefen.mobile.imkit.widget.dialog.inter.OnConfirmListener;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.image.ImageLoader;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IMUICallback;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.toolbar.ToolbarUtil;

import java.util.Properties;

@Route(path = "mis://im/functionAccountDetail")
public class FunctionAccountDetailActivity extends ChatBaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private ImageView avatarImage;
    private TextView titleText;
    private TextView subtitleText;
    private Switch noDisturbSwitch;
    private ChatDetailHelper chatDetailHelper;
    private IConversation conversation;

    /**
     * Only the dialog's confirm path reaches clearHistoryMessages; dismissing the dialog leaves
     * the history untouched.
     */
    private void clearMessage(){
        SimpleDialog.Builder builder = new SimpleDialog.Builder(this);
        builder.setMessage("你确定清空历史消息吗?");
        builder.setConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                clearHistoryMessages();
            }
        });
        builder.create().show();
    }

    private void clearHistoryMessages(){
        if (conversation != null){
            // On error only a toast is shown and the cached last message is kept; on success the
            // local last message is reset, a clear event is posted and a toast confirms.
            IMClient.conversationAdapter.clearMessage(conversation, "clearMessages", new IMCallback<Boolean>() {
                @Override
                public void onError(String s, Boolean aBoolean, int i, String s1) {
                    Toast.makeText(FunctionAccountDetailActivity.this, R.string.official_account_message_clear_fail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String s, Boolean aBoolean) {
                    resetLastMessage();
                    MyEventBus.getInstance().clearMessage();
                    Toast.makeText(FunctionAccountDetailActivity.this, R.string.official_account_message_clear, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void resetLastMessage(){
        // The cached last message is cleared before the parent conversation is notified, so the
        // parent sees the emptied state rather than the old preview.
        conversation.setLastMessage(null);
        FunctionAccountManager.getInstance().notifyParentConversation();
    }

    private void init(){
        ToolbarUtil.initToolbar(this, R.string.function_account_detail_title);
        avatarImage = (ImageView) findViewById(R.id.image_function_detail_avatar);
        titleText = (TextView) findViewById(R.id.text_function_detail_title);
        subtitleText = (TextView) findViewById(R.id.text_function_detail_subtitle);
        noDisturbSwitch = (Switch) findViewById(R.id.switch_function_no_disturb);

        TextView clearMsgTxt = findViewById(R.id.txt_chat_detail_file);
        noDisturbSwitch.setOnCheckedChangeListener(this);
        clearMsgTxt.setOnClickListener(this);

        // With no current conversation, chatDetailHelper stays null, initData returns at once and
        // muteConversation does nothing past its offline check.
        conversation = ConManager.getInstance().getCurrentConversation();
        if (null == conversation) return;
        chatDetailHelper = new ChatDetailHelper(conversation);
        chatDetailHelper.setSwitch(null, noDisturbSwitch, this);
    }

    private void initData(){
        if (conversation == null) return;
        IMUser fromIMUser = conversation.getFromUser();
        // When the conversation's user has no username, the user carried in the last message body
        // is used instead, but only if every link of that chain is non-null; if no username turns
        // up, the title keeps its layout text.
        if (fromIMUser != null && fromIMUser.username == null && conversation.getLastMessage() != null && conversation.getLastMessage().getMessageBody() != null
                && conversation.getLastMessage().getMessageBody().getImUser() != null){
            fromIMUser = conversation.getLastMessage().getMessageBody().getImUser();
        }
        if (fromIMUser != null && fromIMUser.username != null) {
            titleText.setText(fromIMUser.username);
        }
        // Runs even when fromIMUser is null, so the loader receives whatever user, if any, was
        // found.
        ImageLoader.loadImUserImage(fromIMUser, avatarImage);
        // The cached shield flag sets the switch first; the remote result from
        // loadConversationState replaces it when it arrives.
        setSwitchState(noDisturbSwitch, conversation.isShield());
        subtitleText.setText(FunctionAccountManager.getInstance().getInfoByTargetId(conversation.getTargetId()));

        loadConversationState(conversation.getTargetId(), conversation.getTargetSource(), conversation.getConversationType());
    }

    private void loadConversationState(String targetId, int targetSource, int conversationType){
        IMClient.conversationAdapter.getConversation(targetId, targetSource, conversationType, "getOneConversation", new IMUICallback<IConversation>(){
            @Override
            public void onUISuccess(String s, IConversation iConversation) {
                // Errors are ignored, so on failure the switch keeps the cached value set in
                // initData.
                setSwitchState(noDisturbSwitch, iConversation.isShield());
            }

            @Override
            public void onUIError(String s, IConversation iConversation, int i, String s1) {

            }
        });
    }

    private void setSwitchState(@NonNull Switch switchButton, boolean isChecked){
        // The listener is detached around setChecked so that setting the state in code does not
        // reach onCheckedChanged and send a mute request; it is reattached afterwards.
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(isChecked);
        switchButton.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.switch_function_no_disturb) {
            muteConversation(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_chat_detail_file){
            clearMessage();
        }
    }

    /**
     * When offline, a toast is shown, the switch goes back to its previous state, and no mute
     * request or analytics event is sent.
     */
    private void muteConversation(boolean isChecked) {
        if (LineManager.getInstance().isOffline()) {
            Toast.makeText(this, R.string.off_line_tips_can_not_do, Toast.LENGTH_SHORT).show();
            // The switch is flipped back through setSwitchState, so the revert does not call
            // muteConversation again.
            setSwitchState(noDisturbSwitch, !isChecked);
            return;
        }
        if (chatDetailHelper == null) return;
        chatDetailHelper.setMuteConversation(isChecked);
        MyEventBus.getInstance().updateConversationList();
        Properties properties = new Properties();
        IMUser imUser = IMUserHelper.getInstance().getIMUser(conversation.getTargetId());
        if (null != imUser) {
            // The property is left out when the user is not found, and an empty username is
            // recorded as the string "null".
            properties.put("fnname", TextUtils.isEmpty(imUser.username) ? "null" : imUser.username);
        }
        AnalysisCenter.onEvent(this, "im_fn_single_mute", properties);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_function_account_detail);
        init();
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (conversation != null) {
            // Runs on every stop, so changes made on this screen are synced back even if the
            // activity is later restarted.
            FunctionAccountManager.getInstance().synConversation(conversation);
            if (!conversation.isShield()) {
                IConversation parentConversation = FunctionAccountManager.getInstance().getParentConversation();
                parentConversation.setIsShield(false);
            }
        }
    }
}
