/*
 * Sets up the chat screen for a private conversation that the factory classifies as a calendar
 * helper. The detail button is hidden, the bottom drawer gets the simple feature set, and every
 * other hook, including the detail-page handler reached by a title tap, does nothing.
 */
package com.dortefen.mobile.imkit.chat.type;

import android.view.View;
import android.widget.ImageButton;

import com.dortefen.mobile.imkit.chat.input.widget.BottomDrawerView;
import com.dortefen.mobile.imkit.chat.input.widget.InputMenu;
import com.dortefen.mobile.imlib.model.conversation.IConversation;

class CalendarHelperType extends ChatType {
    CalendarHelperType(IConversation conversation) {
        super(conversation);
    }

    @Override
    void initChildViews() {
    }

    @Override
    void configureButton(ImageButton chatExtensionBtn) {
        // INVISIBLE keeps the button's space in the title bar, whereas GONE would let the
        // neighbouring views shift.
        chatExtensionBtn.setVisibility(View.INVISIBLE);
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
