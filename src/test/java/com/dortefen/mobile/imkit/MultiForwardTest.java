/*
 * Tests forwarding from the chat. Two of Bob's messages are picked in multi-select and sent merged
 * to Carol as one record card, and the card opens in the record viewer. A recreated forward page
 * must still name the same record, and a schedule shared through its share page must reach Carol's
 * inbox on the stub HTTP server. setUp adds Carol as Alice's friend, starts the stub server with a
 * contact lookup and an empty inbox store, and points the app's host at it. Pages are launched by
 * hand from the intents Robolectric records, and each is kept in opened for teardown.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.forward.BatchFowardMessageViewerActivity;
import com.dortefen.mobile.imkit.chat.forward.ForwardMultiSelectActivity;
import com.dortefen.mobile.imkit.chat.forward.ForwardScheduleShareActivity;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.contact.ContactHandler;
import com.dortefen.stubserver.imkit.CardShareHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.api.internal.ImServerPeek;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Messages picked in the chat, forwarded merged into one card, and the card opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MultiForwardTest {
    /**
     * Carol's key on the IM server: her id, an @ and the shared source.
     */
    private static final String CAROL_KEY = "carol@" + SOURCE;
    /**
     * Every page controller a test builds, in the order opened; tearDown destroys them newest
     * first, so a started page closes before the page that started it.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private StubServer http;

    @Before
    public void setUp() {
        signInAlice();
        ImServer.get().addUser("carol", SOURCE, "CAROL", "token-carol");
        ImServer.get().befriend(ALICE_KEY, CAROL_KEY);
        // Carol's message gives Alice a conversation with her, which the tests wait to see among
        // the forward page's recent conversations.
        says("carol", "yo");
        bobSays("first point");
        bobSays("second point");
        http = StubServer.start();
        // The card-share inboxes start empty, so a value found there later was written during this
        // test.
        http.store().put(CardShareHandler.KEY_INBOXES, null);
        // The person lookup answers Bob with the real name BOB, the name the forward dialog's
        // record title is checked for.
        JsonObject company = JsonParser.parseString("{name: 'Acme', departments: [], persons: [{id: 'bob', realName: 'BOB', oaName: 'bob'}]}").getAsJsonObject();
        http.store().put(ContactHandler.KEY_COMPANY, company); // the person lookup (/api/contact/personInfo)
        SpHelper.getInstance(RuntimeEnvironment.getApplication()).put(AppConstant.SPConfig.NET_HOST, http.url(), true);
        AppConstant.BuildType = "debug"; // a test build: the saved host is honoured
        // Init runs after the host and the build type are set, so it can take up the saved host.
        AppEnvironmentSetting.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).destroy();
        signOut();
    }

    @Test
    public void pickedMessagesGoMergedToCarolAndOpenInTheViewer() {
        ActivityController<ForwardMultiSelectActivity> forward = openMultiForward();
        View page = forward.get().findViewById(android.R.id.content);
        await(() -> hasText(page, "CAROL"), "Carol among the recent conversations");
        tap(findText(page, "CAROL"));
        // Tapping Carol opens a confirm dialog; the wait polls the latest dialog until one is
        // showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "the forward dialog");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the dialog names the merged record", hasText(dialog.getWindow().getDecorView(), "BOB的聊天记录"));
        dialog.findViewById(R.id.forward_dialog_confirm_txt).performClick();

        await(() -> cardAtCarol() != null, "the merged card at Carol");
        Define.Msg card = cardAtCarol();
        // Both picked texts must sit in the one merged card's content, which is also the failure
        // message, so a mismatch prints it.
        assertTrue(card.content, card.content.contains("first point") && card.content.contains("second point"));

        ActivityController<ChatActivity2> withCarol = openChat(conversationWith("carol"));
        opened.add(withCarol);
        View carolRoot = withCarol.get().findViewById(android.R.id.content);
        await(() -> hasText(carolRoot, "的聊天记录"), "the card in Alice's chat with Carol");
        // The card bubble is found by part of its record title and clicked.
        bubbleOf(carolRoot, "的聊天记录").performClick();
        // Robolectric records started activities instead of running them, so the viewer is built
        // from the recorded intent.
        Intent view = shadowOf(withCarol.get()).getNextStartedActivity();
        assertEquals(BatchFowardMessageViewerActivity.class.getName(), view.getComponent().getClassName());
        ActivityController<BatchFowardMessageViewerActivity> viewer = Robolectric.buildActivity(BatchFowardMessageViewerActivity.class, view).setup();
        opened.add(viewer);
        View shown = viewer.get().findViewById(android.R.id.content);
        await(() -> hasText(shown, "first point") && hasText(shown, "second point"), "the forwarded messages in the viewer");
    }

    /** Turning the phone rebuilds the multi-forward page on the picked messages. */
    @Test
    public void aTurnedMultiForwardPageStillNamesTheRecord() {
        // recreate() rebuilds the page as a configuration change would, so the dialog checked
        // below comes from the rebuilt page.
        ActivityController<ForwardMultiSelectActivity> forward = openMultiForward().recreate();
        View page = forward.get().findViewById(android.R.id.content);
        await(() -> hasText(page, "CAROL"), "Carol among the recent conversations");
        tap(findText(page, "CAROL"));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "the forward dialog");
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "BOB的聊天记录"));
    }

    /** Picks Bob's two points in the chat with him and opens the multi-forward page they start. */
    private ActivityController<ForwardMultiSelectActivity> openMultiForward() {
        ActivityController<ChatActivity2> controller = openChat(conversationWith(BOB));
        opened.add(controller);
        ChatActivity2 chat = controller.get();
        View root = chat.findViewById(android.R.id.content);
        await(() -> hasText(root, "second point"), "the chat");
        // Multi-select is entered from the first message's menu, which picks that message; a plain
        // click on the second bubble then adds it.
        longPressAction(chat, bubbleOf(root, "first point"), "多选");
        bubbleOf(root, "second point").performClick();
        // The selection bar's forward row is found by its localized label.
        clickRow(chat.findViewById(R.id.chat_option_menu), chat.getString(R.string.forward));

        // A one-slot array lets the lambda store the intent, since captured locals must be
        // effectively final; getNextStartedActivity consumes the intent, so it has to be kept on
        // the first non-null call.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(chat).getNextStartedActivity()) != null, "the multi-forward page (senders' names loaded)");
        assertEquals(ForwardMultiSelectActivity.class.getName(), started[0].getComponent().getClassName());
        ActivityController<ForwardMultiSelectActivity> forward = Robolectric.buildActivity(ForwardMultiSelectActivity.class, started[0]).setup();
        opened.add(forward);
        return forward;
    }

    @Test
    public void aScheduleSharedIntoCarolsChatReachesHer() {
        // The share page gets its schedule card as extras: app id, topic id, JSON data and push
        // title.
        Intent share = new Intent(RuntimeEnvironment.getApplication(), ForwardScheduleShareActivity.class)
                .putExtra("appId", "schedule").putExtra("topicId", "t-7").putExtra("data", "{\"id\":7}").putExtra("pushTitle", "Review at 3");
        ActivityController<ForwardScheduleShareActivity> forward = Robolectric.buildActivity(ForwardScheduleShareActivity.class, share).setup();
        opened.add(forward);
        View page = forward.get().findViewById(android.R.id.content);
        await(() -> hasText(page, "CAROL"), "Carol among the recent conversations");
        tap(findText(page, "CAROL"));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), "the share dialog");
        ShadowDialog.getLatestDialog().findViewById(R.id.forward_dialog_confirm_txt).performClick();

        // The share arrives through the stub server's card-share handler, which fills the inboxes
        // that setUp cleared.
        await(() -> http.store().get(CardShareHandler.KEY_INBOXES) != null, "the shared card on the server");
        JsonObject inboxes = http.store().get(CardShareHandler.KEY_INBOXES).getAsJsonObject();
        // Carol's inbox is read under the key built here, and only its first card is checked.
        JsonObject card = inboxes.getAsJsonArray("carol@@" + SOURCE).get(0).getAsJsonObject();
        assertEquals("t-7", card.get("topicId").getAsString());
        // After a confirmed share the page finishes itself.
        await(() -> forward.get().isFinishing(), "the share page closed");
    }

    /**
     * Returns the first message from Alice in Carol's history with her that holds the first picked
     * text, or null until the card has arrived, which lets it serve as a polling condition.
     */
    private static Define.Msg cardAtCarol() {
        for (Define.Msg m : ImServerPeek.history(CAROL_KEY, ALICE_KEY)) {
            if (ALICE.equals(m.sender_id) && m.content.contains("first point")) return m;
        }
        return null;
    }

    /**
     * Finds the text view showing the text and climbs to its enclosing bubble; if the text is
     * absent, the assertion names it.
     */
    static View bubbleOf(View root, String text) {
        View bubble = findText(root, text);
        assertNotNull(text, bubble);
        while (bubble.getId() != R.id.bubble) bubble = (View) bubble.getParent();
        return bubble;
    }

    /** Long-presses the bubble and taps the action of that name in its menu. */
    static void longPressAction(Activity activity, View bubble, String action) {
        assertTrue(bubble.performLongClick());
        // The menu is read as the application's latest popup window, straight after one
        // long-press.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // Measured within 1080 by 1920 pixels and laid out by hand, so rows built during layout
        // exist before clickRow searches.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 1080, 1920);
        clickRow(content, action);
    }

    static void clickRow(View root, String text) {
        View item = findLabel(root, text);
        // A missing label fails with the label itself as the message.
        assertNotNull(text, item);
        tap(item);
    }

    /** Clicks the view or the nearest parent that takes clicks. */
    static void tap(View item) {
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
    }

    private static View findLabel(View view, String text) {
        // Depth-first in child order; the whole text must equal the label, the first match wins,
        // and null is returned when there is none.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findLabel(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
