/*
 * Adapts the chat screen to official-account conversations by overriding ChatType hooks. For the
 * one fixed target id it reverses the message list, paints it light grey and hides the detail
 * button. Notice accounts lose the input menu and log an analytics event, while official users get
 * the simple menu. Text messages to official users are also sent as keywords, and a successful
 * first load asks for the default message.
 */
package com.dortefen.mobile.imkit.chat.type;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.imkit.chat.detail.ChatDetailApi;
import com.dortefen.mobile.imkit.chat.input.widget.BottomDrawerView;
import com.dortefen.mobile.imkit.chat.input.widget.InputMenu;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;

public class OfficialType extends ChatType {
    /**
     * Only the conversation with exactly this target id gets the reversed grey list and the hidden
     * detail button.
     */
    private static final String OFFICIAL_MESSAGE_ID = "MIS_OfficialMsg_0001";
    private static final String DEFAULT_MESSAGE_TAG = "GET_DEFAULT_MESSAGE";

    private final int backgroundColor;

    OfficialType(IConversation conversation) {
        super(conversation);
        // Parsed once per instance and applied in initChildViews when the fixed target id matches.
        backgroundColor = Color.parseColor("#F5F5F5");
    }

    @Override
    void initChildViews() {
        // Other official conversations keep the normal list order and background.
        if(OFFICIAL_MESSAGE_ID.equals(targetId)) {
            chatListView.reverseData();
            chatListView.setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public void checkKeyWord(@NonNull IMessage message) {
        // Keywords go out only for official users, and only for text bodies; other message types
        // are ignored.
        if (OfficialAccountHelper.isOfficeUser(targetId)) {
            //公众号关键字
            IMessageBody body = message.getMessageBody();
            if (message.getMessageBodyType() == IMessageBodyType.MESSAGE_TEXT_TYPE) {
                // The cast depends on the body type check just above.
                IMessageTextBody textBody = (IMessageTextBody) body;
                SDKManager.getInstance().getOfficialRequest().sendKeyword("sendKeyword", "ChatType", targetId, textBody.getContent(), null);
            }
        }
    }

    @Override
    void configureButton(ImageButton detailButton) {
        // For other targets the button stays as ChatType set it up.
        if (OFFICIAL_MESSAGE_ID.equals(targetId)) {
            detailButton.setVisibility(View.GONE);
        }
    }

    @Override
    void configureMenu(InputMenu inputMenu, BottomDrawerView bottomDrawer) {
        // The two checks are independent, so a target that matches both has its menu hidden and
        // also switched to simple mode.
        if (OfficialAccountHelper.isOfficeNotice(targetId)) {
            inputMenu.setVisibility(View.GONE);
            AnalysisCenter.onEvent(activity,"im_notice");
        }
        if (OfficialAccountHelper.isOfficeUser(targetId)) {
            inputMenu.setSimpleMode();
        }
    }

    @Override
    void openDetailPage() {
        ChatDetailApi.goToDetail(activity, targetId, IConversationType.PRIVATE);
    }

    @Override
    public void onFirstLoadFinish(int resultCode, @Nullable IMessage lastMessage) {
        // Any non-zero result code skips the default-message request.
        if (resultCode == 0) {
            //公众号的获取默认消息
            SDKManager.getInstance().getOfficialRequest().getDefaultMessage(DEFAULT_MESSAGE_TAG, "ChatType", targetId, null);
        }
    }

    @Override
    public void getConversationInfo() {
    }

    @Override
    public void setEnable(boolean enable) {
        super.setEnable(enable);
        // Disabling leaves the menu mode as it was; each enable resets it to mode 1.
        if (enable) {
            setMenuMode(1);
        }
    }

    @Override
    public void handleMessage(int what) {
    }
}
