/*
 * Configures the chat screen for service-account conversations. It hides the sticky list header,
 * shows the more icon on the detail button, shows the input menu with the simple drawer features
 * and opens details as a private conversation. Conversation info, handler messages and title
 * clicks are no-ops.
 */
package com.dortefen.mobile.imkit.chat.type;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.chat.detail.ChatDetailApi;
import com.dortefen.mobile.imkit.chat.input.widget.BottomDrawerView;
import com.dortefen.mobile.imkit.chat.input.widget.InputMenu;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;

import org.jetbrains.annotations.NotNull;

public class ServiceAccountType extends ChatType {

    ServiceAccountType(IConversation conversation) {
        super(conversation);
    }

    @Override
    void initChildViews() {
        chatListView.showStikyHeader(false);
    }

    @Override
    void configureButton(ImageButton detailButton) {
        detailButton.setImageResource(R.drawable.icon_chat_more);
    }

    @Override
    void configureMenu(InputMenu inputMenu, BottomDrawerView bottomDrawer) {
        inputMenu.setVisibility(View.VISIBLE);
        bottomDrawer.initSimpleFeatures();
    }

    @Override
    void openDetailPage() {
        ChatDetailApi.goToDetail(activity, targetId, IConversationType.PRIVATE);
    }

    @Override
    public void getConversationInfo() {

    }

    @Override
    public void handleMessage(int what) {

    }

    @Override
    protected void onClickTitle() {

    }

    @Override
    public void setTitle(@NonNull @NotNull String title) {
        // Drawables are cleared on every call, before the base sets the text, so no icon appears
        // beside a service-account title.
        titleView.setCompoundDrawables(null, null, null, null);
        super.setTitle(title);
    }
}
