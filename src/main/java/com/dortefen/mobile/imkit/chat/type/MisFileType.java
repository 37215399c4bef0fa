/*
 * Sets up the chat screen for the file-helper private conversation. During initView it hands the
 * conversation to MisFileHelper.setUserInfo, removes the detail button with GONE and gives the
 * bottom drawer the simple feature set. The detail-page, info and message hooks do nothing.
 */
package com.dortefen.mobile.imkit.chat.type;

import android.view.View;
import android.widget.ImageButton;

import com.dortefen.mobile.imkit.chat.input.widget.BottomDrawerView;
import com.dortefen.mobile.imkit.chat.input.widget.InputMenu;
import com.dortefen.mobile.imkit.conversation.MisFileHelper;
import com.dortefen.mobile.imlib.model.conversation.IConversation;

class MisFileType extends ChatType {
    MisFileType(IConversation conversation) {
        super(conversation);
    }

    @Override
    void initChildViews() {
        MisFileHelper.setUserInfo(conversation);
    }

    @Override
    void configureButton(ImageButton chatExtensionBtn) {
        // GONE also frees the button's space in the title bar.
        chatExtensionBtn.setVisibility(View.GONE);
    }

    @Override
    void configureMenu(InputMenu inputMenu, BottomDrawerView bottomDrawerView) {
        bottomDrawerView.initSimpleFeatures();
    }

    @Override
    public void getConversationInfo() {
    }

    @Override
    void openDetailPage() {
    }

    @Override
    public void handleMessage(int msg) {
    }
}
