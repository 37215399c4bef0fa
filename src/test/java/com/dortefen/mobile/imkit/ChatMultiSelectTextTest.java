/*
 * Robolectric tests with no application set in @Config, so they run under the manifest's
 * application. They check that chat screens show Chinese labels: the multi-select bar after a long
 * press, the single chat's detail page, and the call-option dialog opened by a route. Each test
 * signs Alice in and has Bob say "hi" first.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.detail.ChatDetailApi;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.middle.mis.base.route.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Under the manifest's application: the chat's multi-select bar reads Chinese.
 * So do the single chat's detail page and the call options.
 */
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
        // Joins the bar's child labels with " | ", so the assertion checks the number, order and
        // text of the options.
        for (int i = 0; i < bar.getChildCount(); i++) options.append(i > 0 ? " | " : "").append(((TextView) bar.getChildAt(i)).getText());
        assertEquals("转发 | 待办 | 删除", options.toString());
        controller.destroy();
    }

    @Test
    public void theChatDetailAndTheCallOptionsReadChinese() {
        ImKitAppSupport.signInAlice();
        bobSays("hi");
        Application app = RuntimeEnvironment.getApplication();
        // Makes Bob's conversation the current one before going to its detail page.
        ConManager.getInstance().setCurrentConversation(conversationWith(BOB));
        ChatDetailApi.goToDetail(app, BOB);
        View detail = ImKitAppSupport.started(shadowOf(app).getNextStartedActivity());
        for (String label : new String[]{"聊天记录", "消息", "文件", "待办", "置顶聊天", "消息免打扰"}) {
            // Each label is a failure message and must appear somewhere in the detail page's
            // views.
            assertNotNull(label, ImKitGroupsSupport.find(detail, label));
        }
        // The data lists two event ids, phone and call; the check below expects one option for
        // each.
        Router.build("/im/audioCallSelectedActivity").with("targetSource", SOURCE).with("targetId", BOB).with("username", "BOB")
                .with("data", "[{\"eventId\":\"phone\"},{\"eventId\":\"call\"}]").go(app);
        ImKitAppSupport.started(shadowOf(app).getNextStartedActivity());
        // The call options show in a dialog, which is searched for the two option labels.
        await(() -> ShadowDialog.getLatestDialog() != null, "the call options");
        View options = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(ImKitGroupsSupport.find(options, "电话"));
        assertNotNull(ImKitGroupsSupport.find(options, "语音通话"));
    }
}
