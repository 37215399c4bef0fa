/*
 * Sets up the chat screen for a private conversation whose target is an official function account.
 * It shows the more icon on the detail button, gives the bottom drawer the simple feature set and
 * makes the input menu visible. Title taps and the detail button open the private-chat detail page
 * for the target id. Keyword checks, first-load handling, conversation info and handler messages
 * do nothing here.
 */
package com.dortefen.mobile.imkit.chat.type;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.detail.ChatDetailApi;
import com.dortefen.mobile.imkit.chat.input.widget.BottomDrawerView;
import com.dortefen.mobile.imkit.chat.input.widget.InputMenu;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.message.IMessage;

import java.util.HashMap;

public class FunctionAccountType extends ChatType {
    FunctionAccountType(IConversation conversation) {
        super(conversation);
    }

    /**
     * Both callback methods have empty bodies, so results delivered to this callback change
     * nothing on screen.
     */
    private final IRequestUICallBack uiCallBack = new IRequestUICallBack() {

        @Override
        public void onUIThreadSuccess(String method, Object value, HashMap reserve) {
        }

        @Override
        public void onUIThreadFail(String method, String errorNo, String errorMessage, HashMap reserve) {
        }
    };

    @Override
    void initChildViews() {
    }

    @Override
    void configureButton(ImageButton chatExtensionBtn) {
        chatExtensionBtn.setImageResource(R.drawable.icon_chat_more);
    }

    @Override
    void configureMenu(InputMenu inputMenu, BottomDrawerView bottomDrawerView) {
        bottomDrawerView.initSimpleFeatures();
        inputMenu.setVisibility(View.VISIBLE);
    }

    @Override
    public void checkKeyWord(@NonNull IMessage message) {
    }

    @Override
    public void getConversationInfo() {
    }

    @Override
    public void onFirstLoadFinish(int firstUnreadIndex, @Nullable IMessage firstUnreadMsg) {
    }

    @Override
    void openDetailPage() {
        ChatDetailApi.goToDetail(activity, targetId, IConversationType.PRIVATE);
    }

    @Override
    public void handleMessage(int msg) {
    }


    /**
     * The base call sets menu mode 0 when enabling, and this override then switches to mode 1. An
     * enabled function-account chat therefore ends in mode 1, while a disabled one stays in mode
     * 2.
     */
    @Override
    public void setEnable(boolean enable) {
        super.setEnable(enable);
        if (enable) {
            setMenuMode(1);
        }
    }
}
