/*
 * Exercises imkit's core flows with Alice as the saved user and Bob writing to her through the IM
 * server. It covers sign-in at the app's start, the conversation list and its unread counts,
 * sending and receiving in the chat, typing notices, the time labels and the single chat's
 * settings. setUp resets the server and saves Alice's account, then starts imkit's lifecycle the
 * first time (tracked by the static started flag) or reconnects through ImConnectService. tearDown
 * clears conversations and logs out. Messages come in through bobSays and the conversation is
 * fetched with conversationWithBob. await drives the looper, and an exact-match hasText checks the
 * views.
 */
package com.dortefen.mobile.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.detail.single.SingleChatDetailActivity;
import com.dortefen.mobile.imkit.conversation.ConListFragment;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.router.ImAppLifecycleDelegate;
import com.dortefen.mobile.imkit.router.ImConnectService;
import com.dortefen.mobile.imkit.utils.ChatDateUtils;
import com.dortefen.mobile.imlib.event.MyEventBus;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessageTextBody;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IMUICallback;
import com.dortefen.mobile.router_base.im.IConnectCallBack;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.msg.content.TextMsgContent;
import com.dortefen.wchat.lib.user.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * imkit's core jobs on the IM stand-in: the start connects the signed-in user (Alice), the
 * conversation list shows Bob's messages with their unread count, and the chat with Bob sends a
 * text and shows the one that comes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ImKitJobsTest {
    private static final String ALICE = "alice", BOB = "bob";
    private static final int SOURCE = 10031597;
    /**
     * Static across the class's tests: only the first setUp, or a test that calls startApp itself,
     * goes through the lifecycle start.
     */
    private static boolean started;

    @Before
    public void setUp() {
        ImServer server = ImServer.reset();
        server.addUser(ALICE, SOURCE, "ALICE", "token-alice");
        server.addUser(BOB, SOURCE, "BOB", "token-bob");
        server.befriend(ALICE + "@" + SOURCE, BOB + "@" + SOURCE);
        SpHelper sp = SpHelper.getInstance(RuntimeEnvironment.getApplication());
        sp.put("userTag", ALICE, false);
        sp.put("user_source", SOURCE, false);
        sp.put("userName", "ALICE", false);
        sp.put("wchat_token", "token-alice", false);
        if (!started) {
            startApp();
            return;
        }
        List<Boolean> connected = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putString("wchat_token", "token-alice");
        new ImConnectService().onConnectToIm(new IConnectCallBack() {
            @Override
            public void onConnectSuccess() {
                connected.add(true);
            }

            @Override
            public void onTokenIncorrect() {
                connected.add(false);
            }

            @Override
            public void onConnectError(int code) {
                connected.add(false);
            }
        }, bundle);
        // Waits for any connect callback; anything but a success as the first one fails the setup.
        await(() -> !connected.isEmpty(), "connect");
        assertTrue("connect failed", connected.get(0));
    }

    /** The app's start: imkit's lifecycle delegate signs the saved user in. */
    private static void startApp() {
        new ImAppLifecycleDelegate().onAppCreateWithUI(RuntimeEnvironment.getApplication(), "com.dortefen.mismobile");
        started = true;
        // The start is asynchronous, so the looper is driven until the client reports a logged-in
        // user.
        await(() -> IMClient.connectionAdapter.isLoggedIn(), "the saved user signed in");
    }

    @After
    public void tearDown() {
        ConManager.getInstance().clearConversations();
        IMClient.connectionAdapter.logout();
    }

    @Test
    public void startConnectsTheSignedInUser() {
        // Drops the session setUp made, so the sign-in checked below comes from the app's start
        // alone.
        IMClient.connectionAdapter.logout();
        startApp();
        assertEquals(ALICE, IMUserHelper.getInstance().getCurrentUser().id);
    }

    @Test
    public void conversationListShowsNewMessagesAndCountsThem() {
        bobSays("hello Alice");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        // The list fragment is hosted in a plain FragmentActivity. commitNow attaches it
        // synchronously, so root already holds it before the wait.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConListFragment()).commitNow();
        View root = activity.findViewById(android.R.id.content);

        // hasText here matches whole texts only, so "1" matches a view whose entire text is "1",
        // such as the unread count, and not the "1" inside other text.
        await(() -> hasText(root, "hello Alice") && hasText(root, "1"), "Bob's row with one unread");
        bobSays("are you there");
        await(() -> hasText(root, "are you there") && hasText(root, "2"), "the second message counted");
        // Two messages from Bob give a total of 2 unread in ConManager.
        assertEquals(2, ConManager.getInstance().getUnReadNumber());
        controller.destroy();
    }

    @Test
    public void readingAConversationClearsItsCountInTheList() {
        bobSays("one");
        bobSays("two");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConListFragment()).commitNow();
        View root = controller.get().findViewById(android.R.id.content);
        await(() -> hasText(root, "two") && hasText(root, "2"), "Bob's row with two unread");

        // The unread count is cleared through the event bus rather than by opening the chat. The
        // wait needs both the total at 0 and no shown view reading exactly "2".
        MyEventBus.getInstance().clearUnread(conversationWithBob());
        await(() -> ConManager.getInstance().getUnReadNumber() == 0 && !hasText(root, "2"), "the count cleared");
        assertEquals(0, conversationWithBob().getUnReadMessageCount());
        controller.destroy();
    }

    @Test
    public void chatSendsATextAndShowsTheAnswer() {
        bobSays("ping");
        IConversation withBob = conversationWithBob();
        // The chat page is built without an Intent and gets Bob's conversation only as the current
        // one.
        ConManager.getInstance().setCurrentConversation(withBob);
        ActivityController<ChatActivity2> controller = Robolectric.buildActivity(ChatActivity2.class).setup();
        ChatActivity2 chat = controller.get();
        View root = chat.findViewById(android.R.id.content);
        await(() -> hasText(root, "ping"), "the history");

        EditText input = chat.findViewById(R.id.input_message_edit);
        input.setText("pong");
        chat.findViewById(R.id.input_send_btn).performClick();
        // The conversation is fetched anew on each turn, and its last text becoming "pong" shows
        // the send went through.
        await(() -> "pong".equals(lastText(conversationWithBob())), "the sent text on the server");
        // Checked once, with no further wait, after the server step above.
        assertTrue(hasText(root, "pong"));

        bobSays("got it");
        await(() -> hasText(root, "got it"), "Bob's answer in the chat");
        controller.destroy();
    }

    /** The chat's title tells while Bob types, and turns back when he stops. */
    @Test
    public void chatTitleShowsWhileBobTypes() {
        bobSays("ping");
        ConManager.getInstance().setCurrentConversation(conversationWithBob());
        ActivityController<ChatActivity2> controller = Robolectric.buildActivity(ChatActivity2.class).setup();
        View root = controller.get().findViewById(android.R.id.content);
        await(() -> hasText(root, "ping"), "the history");
        bobTypes("Inputting_Begin");
        await(() -> hasText(root, "对方正在输入..."), "Bob typing in the title");
        bobTypes("Inputting_End");
        // The wait ends only once no shown view reads the typing text, i.e. the title has gone
        // back.
        await(() -> !hasText(root, "对方正在输入..."), "the title back");
        controller.destroy();
    }

    /** The time break after the chat's first message shows its label below it, as the later ones do. */
    @Test
    public void chatShowsTheTimeOfTheMessageAfterTheFirst() {
        Message m = new Message();
        m.mSender = new Pair(BOB, SOURCE);
        m.mReceiver = new Pair(ALICE, SOURCE);
        m.mTalkType = ImServer.TALK_SINGLE;
        m.setMsgContent(new TextMsgContent("last week"));
        // The first message is stamped 3 days and 90 minutes ago: 3 × 86,400,000 + 90 × 60,000 =
        // 264,600,000 ms before now.
        ImServer.get().sendAt(Message.buildMsg(m, true), System.currentTimeMillis() - 3 * 24 * 3600_000L - 90 * 60_000L);
        // The same Message object is reused with new content and sent at the server's current
        // time.
        m.setMsgContent(new TextMsgContent("now"));
        // The expected label is the formatted update_time of the "now" message, as the server
        // stored it.
        String label = ChatDateUtils.getTime(ImServer.get().send(Message.buildMsg(m, true)).update_time);
        ConManager.getInstance().setCurrentConversation(conversationWithBob());
        ActivityController<ChatActivity2> controller = Robolectric.buildActivity(ChatActivity2.class).setup();
        View root = controller.get().findViewById(android.R.id.content);
        await(() -> hasText(root, "now"), "the history");
        // Reads the bottom time label of the chat list's first child row.
        TextView below = ((ViewGroup) root.findViewById(R.id.chat_list)).getChildAt(0).findViewById(R.id.tv_bottom_time);
        // The label must be shown and equal the expected text; the expected label is the failure
        // message.
        assertTrue(label, below.isShown() && label.contentEquals(below.getText()));
        controller.destroy();
    }

    /** The single chat's settings pin and silence the conversation on the server. */
    @Test
    public void singleChatSettingsPinAndSilence() {
        bobSays("hi");
        ConManager.getInstance().setCurrentConversation(conversationWithBob());
        ActivityController<SingleChatDetailActivity> controller = Robolectric.buildActivity(SingleChatDetailActivity.class).setup();
        // Each switch is clicked, then a freshly fetched conversation is polled until it reports
        // the new state.
        controller.get().findViewById(R.id.single_chat_detail_top_switch_button).performClick();
        await(() -> conversationWithBob().isTop(), "Bob's conversation pinned");
        controller.get().findViewById(R.id.single_chat_detail_shield_switch_button).performClick();
        await(() -> conversationWithBob().isShield(), "Bob's conversation silenced");
        controller.destroy();
    }

    /** Bob writes to Alice through the server, as Bob's own client would. */
    private static void bobSays(String text) {
        Message m = new Message();
        m.mSender = new Pair(BOB, SOURCE);
        m.mReceiver = new Pair(ALICE, SOURCE);
        m.mTalkType = ImServer.TALK_SINGLE;
        m.setMsgContent(new TextMsgContent(text));
        ImServer.get().send(Message.buildMsg(m, true));
    }

    /** Bob's client tells Alice's of his typing (an UPDATEEVENT command of the event). */
    private static void bobTypes(String event) {
        // Sends a JSON command to "alice@<source>" naming UPDATEEVENT, with Bob's id, the numeric
        // source and the event, e.g. "Inputting_Begin".
        ImServer.get().sendCommand(ALICE + "@" + SOURCE, "{\"name\":\"UPDATEEVENT\",\"from_id\":\"" + BOB
                + "\",\"from_source\":" + SOURCE + ",\"event_type\":\"" + event + "\"}");
    }

    private static IConversation conversationWithBob() {
        List<IConversation> answer = new ArrayList<>();
        // A single request with no retry, unlike ImKitGroupsSupport.conversation. An error throws
        // inside the callback, and if Bob is never in the answer the wait below fails after 30 s.
        IMClient.conversationAdapter.getConversationList("test", new IMUICallback<List<IConversation>>() {
            @Override
            public void onUISuccess(String requestId, List<IConversation> data) {
                for (IConversation c : data) {
                    if (BOB.equals(c.getTargetId())) answer.add(c);
                }
            }

            @Override
            public void onUIError(String requestId, List<IConversation> data, int code, String message) {
                throw new AssertionError("conversation list: " + code);
            }
        });
        await(() -> !answer.isEmpty(), "the conversation with Bob");
        return answer.get(0);
    }

    private static String lastText(IConversation conversation) {
        // Returns null when the last message body is not text.
        return conversation.getLastMessage().getMessageBody() instanceof IMessageTextBody
                ? ((IMessageTextBody) conversation.getLastMessage().getMessageBody()).getContent() : null;
    }

    private static boolean hasText(View view, String text) {
        // Exact match of the whole text of a shown TextView, unlike the substring match in
        // ImKitGroupsSupport.hasText.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            // Lays the list out at 1080 by 1920 so it has added its rows before they are searched.
            if (view instanceof RecyclerView) {
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 1080, 1920);
            }
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Runs the main looper (its clock 50 ms on at each turn) until the condition holds, for up to 30 s. */
    private static void await(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 30_000;
        // Checks the condition before the deadline on each turn. Past 30 s it fails; otherwise it
        // moves the looper's clock 50 ms on and sleeps 20 ms.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no " + what + " within 30 s");
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
