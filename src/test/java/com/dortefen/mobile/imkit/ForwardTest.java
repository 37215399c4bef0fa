/*
 * Checks forwarding from the chat to another conversation. setUp registers Carol, makes her
 * Alice's friend, and has Carol and then Bob message Alice, so Carol appears among Alice's recent
 * conversations. The test long-presses Bob's bubble and picks forward from the popup. It then
 * builds the forward page from the intent the chat started, chooses Carol, and confirms the
 * dialog. Finally it reads the server's history between Carol and Alice to check that the
 * forwarded text arrived from Alice.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitTestSupport.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.forward.ForwardActivity;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.api.internal.ImServerPeek;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A message forwarded on from the chat to another conversation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ForwardTest {
    /**
     * Same form as ALICE_KEY: the user name, "@", then the source.
     */
    private static final String CAROL_KEY = "carol@" + SOURCE;
    private ActivityController<ChatActivity2> controller;
    private ActivityController<ForwardActivity> forward;

    @Before
    public void setUp() {
        signInAlice();
        ImServer.get().addUser("carol", SOURCE, "CAROL", "token-carol");
        ImServer.get().befriend(ALICE_KEY, CAROL_KEY);
        // Carol's message gives Alice a conversation with her, which the forward page lists among
        // recent conversations.
        says("carol", "yo");
        bobSays("meet at noon");
    }

    @After
    public void tearDown() {
        if (forward != null) forward.destroy();
        controller.destroy();
        signOut();
    }

    @Test
    public void forwardSendsTheMessageOnToTheChosenConversation() {
        controller = openChat(conversationWith(BOB));
        ChatActivity2 chat = controller.get();
        View root = chat.findViewById(android.R.id.content);
        await(() -> hasText(root, "meet at noon"), "the chat");
        View bubble = findText(root, "meet at noon");
        while (bubble.getId() != R.id.bubble) bubble = (View) bubble.getParent();
        bubble.performLongClick();
        PopupWindow popup = shadowOf(chat.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // The popup's content is measured with AT_MOST bounds and laid out by hand, because no
        // window lays it out here.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 1080, 1920);
        clickRow(content, "转发");

        Intent started = shadowOf(chat).getNextStartedActivity();
        assertNotNull("the forward page", started);
        // Built from the chat's intent so the page knows which message to forward.
        forward = Robolectric.buildActivity(ForwardActivity.class, started).setup();
        View page = forward.get().findViewById(android.R.id.content);
        await(() -> hasText(page, "CAROL"), "Carol among the recent conversations");
        clickRow(page, "CAROL");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "the forward dialog");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.forward_dialog_confirm_txt).performClick();

        // Waits until the server holds a message from Alice in Carol's history.
        await(() -> lastFromAlice(CAROL_KEY) != null, "the forwarded message at Carol");
        // contains is used rather than equals, so only the forwarded text has to appear in the
        // stored content.
        assertTrue(lastFromAlice(CAROL_KEY).content, lastFromAlice(CAROL_KEY).content.contains("meet at noon"));
    }

    private static Define.Msg lastFromAlice(String owner) {
        // The history of the conversation between owner and Alice, taken from the server.
        List<Define.Msg> list = ImServerPeek.history(owner, ALICE_KEY);
        // Walks from the end of the list, so the newest message whose sender is Alice is returned;
        // null when there is none.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (ALICE.equals(list.get(i).sender_id)) return list.get(i);
        }
        return null;
    }

    private static void clickRow(View root, String text) {
        View item = findText(root, text);
        assertNotNull(text, item);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
    }
}
