/*
 * Drives the long-press menu of a chat message between Alice and Bob and checks what each action
 * does: copy fills the clipboard, recall reaches Bob and shows a notice on Alice's screen, delete
 * clears the page and the stored history, and multi-select opens the selection bar. Each test
 * starts with Bob's greeting and Alice's own sent text on screen. The private act helper finds a
 * bubble, opens its menu and taps a labelled item.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.internal.ImServerPeek;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The long-press actions on a chat message, each doing its work. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MessageActionsTest {
    /**
     * Built in setUp and destroyed in tearDown; chat and root are read from it once the page is
     * set up.
     */
    private ActivityController<ChatActivity2> controller;
    private ChatActivity2 chat;
    private View root;

    @Before
    public void setUp() {
        signInAlice();
        bobSays("hi");
        controller = openChat(conversationWith(BOB));
        chat = controller.get();
        root = chat.findViewById(android.R.id.content);
        await(() -> hasText(root, "hi"), "the chat");
        EditText input = chat.findViewById(R.id.input_message_edit);
        input.setText("note to self");
        chat.findViewById(R.id.input_send_btn).performClick();
        // Setup ends only when Bob has received the text and its bubble shows, so each test starts
        // with one message from each side on screen.
        await(() -> bobGets(1).size() == 1 && hasText(root, "note to self"), "Alice's text sent");
    }

    @After
    public void tearDown() {
        controller.destroy();
        signOut();
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        act("note to self", "复制");
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the primary clip must hold exactly the message text.
        assertEquals("note to self", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void recallWithdrawsTheMessageAtBob() {
        act("note to self", "撤回");
        // The recall reaches Bob as a replacement of his copy, seen as a non-null replace field on
        // his last message.
        await(() -> bobsLast().replace != null, "the recall at Bob");
        await(() -> hasText(root, "你撤回了一条消息") && !hasText(root, "note to self"), "the recall notice on Alice's own screen");
    }

    @Test
    public void aRecallByBobShowsItsNoticeInAlicesChat() {
        long bobsCopy = 0;
        for (Define.Msg m : ImServerPeek.history(BOB_KEY, ALICE_KEY)) {
            // The last message Bob sent wins; with only his greeting in the history that is its
            // local id, and 0 stays if he sent none.
            if (BOB.equals(m.sender_id)) bobsCopy = m.local_id;
        }
        assertEquals(0, com.dortefen.wchat.api.internal.ImServer.get().recall(BOB_KEY, ALICE_KEY, bobsCopy));
        await(() -> hasText(root, "撤回一条消息") && !hasText(root, "hi"), "Bob's recall notice in Alice's chat");
    }

    @Test
    public void deleteRemovesTheMessageFromTheChatAndTheStore() {
        act("hi", "删除");
        await(() -> !hasText(root, "hi"), "the message gone from the chat");
        for (Define.Msg m : ImServerPeek.history(ALICE_KEY, BOB_KEY)) {
            // Contents are JSON, so the quoted form matches the deleted text only as a whole
            // value: a content holding "note to self" passes, one holding "hi" fails.
            assertFalse(m.content.contains("\"hi\""));
        }
    }

    @Test
    public void multiSelectOpensTheSelectionBar() {
        act("hi", "多选");
        await(() -> chat.findViewById(R.id.chat_option_menu).isShown(), "the selection bar");
    }

    /** Long-presses the message showing text and taps the action of that name in its menu. */
    private void act(String text, String action) {
        // A message still being sent offers no menu: press again until its answer has come.
        await(() -> {
            // Climbs from the matching text view to the enclosing view with the bubble id, which
            // must take the long click; the text has to sit inside such a bubble.
            View bubble = findText(root, text);
            while (bubble.getId() != R.id.bubble) bubble = (View) bubble.getParent();
            assertTrue(bubble.performLongClick());
            return org.robolectric.Shadows.shadowOf(chat.getApplication()).getLatestPopupWindow() != null;
        }, "the long-press menu");
        PopupWindow popup = org.robolectric.Shadows.shadowOf(chat.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // The popup's content is measured within 1080 by 1920 pixels and laid out by hand, so any
        // rows built during layout exist before the label search.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 1080, 1920);
        View item = findLabel(content, action);
        assertNotNull(action, item);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
    }

    private static View findLabel(View view, String text) {
        // Depth-first search in child order for a text view whose whole text equals the label; the
        // first match wins and null means none.
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findLabel(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
