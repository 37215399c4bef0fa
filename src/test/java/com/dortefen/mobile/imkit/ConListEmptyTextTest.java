package com.dortefen.mobile.imkit;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dortefen.mobile.firmim.logic.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * imkit's strings carry plain texts. A signed-in user with no conversations
 * opens the main screen's chat tab and reads the list's empty text, not its resource name.
 */
@RunWith(RobolectricTestRunner.class)
public class ConListEmptyTextTest {

    @Test
    public void anEmptyConversationListSaysSoInPlainText() {
        ImKitAppSupport.signInAlice();
        MainActivity main = ImKitAppSupport.chatTab();
        ImKitTestSupport.await(() -> {
            TextView empty = main.findViewById(R.id.view_no_chat);
            return empty != null && empty.getVisibility() == View.VISIBLE;
        }, "the empty list's text");
        assertEquals("暂无会话", ((TextView) main.findViewById(R.id.view_no_chat)).getText().toString());
    }
}
