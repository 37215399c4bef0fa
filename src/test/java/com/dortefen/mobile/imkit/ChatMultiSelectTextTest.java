package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.mobile.imkit.chat.ChatActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Issue 41, point 6, under the manifest's application: the chat's multi-select bar reads Chinese. */
@RunWith(RobolectricTestRunner.class)
public class ChatMultiSelectTextTest {

    @Test
    public void theMultiSelectBarReadsChinese() {
        ImKitAppSupport.signInAlice();
        bobSays("hi");
        ActivityController<ChatActivity2> controller = openChat(conversationWith(BOB));
        ChatActivity2 chat = controller.get();
        View root = chat.findViewById(android.R.id.content);
        await(() -> hasText(root, "hi"), "the chat");
        MultiForwardTest.longPressAction(chat, MultiForwardTest.bubbleOf(root, "hi"), "多选");
        ViewGroup bar = chat.findViewById(R.id.chat_option_menu);
        await(bar::isShown, "the multi-select bar");
        StringBuilder options = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) options.append(i > 0 ? " | " : "").append(((TextView) bar.getChildAt(i)).getText());
        assertEquals("转发 | 待办 | 删除", options.toString());
        controller.destroy();
    }
}
