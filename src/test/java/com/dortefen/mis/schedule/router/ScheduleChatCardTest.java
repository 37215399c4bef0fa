package com.dortefen.mis.schedule.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mis.schedule.ScheduleTestSupport;
import com.dortefen.mis.schedule.ui.detail.ScheduleDetailActivity;
import com.dortefen.mis.schedule.ui.helper.ScheduleHelperCard;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imkit.router.ImAppLifecycleDelegate;
import com.dortefen.mobile.imkit.router.ImConnectService;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.customize.MessageCalenderContent;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.immanager.IMUICallback;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.router_base.im.IConnectCallBack;
import com.dortefen.mobile.router_base.schedule.ISchedulePushService;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.lib.msg.Message;
import com.dortefen.wchat.lib.user.Pair;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A schedule's card in a chat, as imkit shows it (CalendarCardHolder), opens the schedule's
 * detail by its event route; a reminder handed to the schedule's push service raises the helper
 * card. (imkit's calendar command raises it only while BackgroundUtil counts a started activity:
 * MyApplication's registerCallback counts them, the tests' BaseApplication does not.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ScheduleChatCardTest extends ScheduleTestSupport {
    private static final String ME = "u1", BOB = "bob";
    private static final int SOURCE = 10031597;
    /**
     * Static so it outlives each test instance: onAppCreateWithUI runs for the first sign-in only,
     * and later sign-ins take the reconnect branch.
     */
    private static boolean started;

    /** Signs u1 into the IM stand-in as the app's start does (imkit's lifecycle delegate), or reconnects. */
    private void signIn() {
        // The IM server is reset, then both users are added with their tokens and made friends, so
        // that bob's message to u1 has a conversation to land in.
        ImServer server = ImServer.reset();
        server.addUser(ME, SOURCE, "Wang", "token-u1");
        server.addUser(BOB, SOURCE, "Bob", "token-bob");
        server.befriend(ME + "@" + SOURCE, BOB + "@" + SOURCE);
        SpHelper sp = SpHelper.getInstance(app);
        // The token written here is the one registered for u1 above, so the connect that follows
        // is made as u1.
        sp.put("user_source", SOURCE, false);
        sp.put("userName", "Wang", false);
        sp.put("wchat_token", "token-u1", false);
        if (!started) {
            new ImAppLifecycleDelegate().onAppCreateWithUI(app, "com.dortefen.mismobile");
            started = true;
        } else {
            android.os.Bundle bundle = new android.os.Bundle();
            bundle.putString("wchat_token", "token-u1");
            // The callbacks are left empty because success is judged by the waitFor below.
            new ImConnectService().onConnectToIm(new IConnectCallBack() {
                @Override
                public void onConnectSuccess() {
                }

                @Override
                public void onTokenIncorrect() {
                }

                @Override
                public void onConnectError(int code) {
                }
            }, bundle);
        }
        // Both branches end here, so a test goes on only once u1 is logged in; a connect that
        // never succeeds shows up as waitFor's timeout.
        waitFor(() -> IMClient.connectionAdapter.isLoggedIn());
    }

    @After
    public void signOut() {
        // Clearing conversations and logging out puts the shared IM singletons back into a
        // signed-out state before the next test's signIn.
        ConManager.getInstance().clearConversations();
        IMClient.connectionAdapter.logout();
    }

    @Test
    public void scheduleCardOpensTheDetailAndTheHelperCardShows() throws Exception {
        String id = make("Budget review", 1767261600000L, 1767265200000L, 0, "[{\"userId\":\"u1\"}]");
        signIn();
        MessageCalenderContent card = new MessageCalenderContent();
        card.calendarId = 42; // the helper's own number; the route carries the schedule's id
        card.calendarReminder = "Schedule invitation";
        card.topic = "Budget review";
        card.startTime = 1767261600000L;
        card.endTime = 1767265200000L;
        // The click follows this route, so the detail screen must receive the made schedule's id
        // as its id extra.
        card.eventURL = "mis://schedule/scheduleDetail?id=" + id;
        Message m = new Message();
        m.mSender = new Pair(BOB, SOURCE);
        m.mReceiver = new Pair(ME, SOURCE);
        m.mTalkType = ImServer.TALK_SINGLE;
        m.setMsgContent(card);
        // The message goes through ImServer from bob to u1 as a single chat, so it reaches u1 as
        // an incoming card in bob's conversation.
        ImServer.get().send(Message.buildMsg(m, true));

        // Set before the chat activity is built, so the chat opens on bob's conversation.
        ConManager.getInstance().setCurrentConversation(conversationWithBob());
        ActivityController<ChatActivity2> chat = Robolectric.buildActivity(ChatActivity2.class).setup();
        View root = chat.get().findViewById(android.R.id.content);
        // The card arrives asynchronously, and find lays out the RecyclerView on each pass so that
        // newly bound rows can be found.
        waitFor(() -> find(root, "Budget review") != null);
        View bubble = find(root, "Budget review");
        while (bubble.getId() != com.dortefen.mobile.imkit.R.id.bubble) bubble = (View) bubble.getParent();
        // The loop above climbs from the topic text to the ancestor whose id is bubble, and the
        // click is made on that view.
        bubble.performClick();
        // nextStarted looks at the chat activity first, then at the application, because the
        // detail screen may be started through either context.
        Intent detail = nextStarted(chat.get());
        assertEquals(ScheduleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("id"));
        ScheduleDetailActivity shown = Robolectric.buildActivity(ScheduleDetailActivity.class, detail).setup().get();
        TextView topic = shown.findViewById(com.dortefen.mis.schedule.R.id.scheduleTopic);
        // The topic fills in only after the detail screen's request answers, so the test waits
        // instead of reading it at once.
        waitFor(() -> "Budget review".contentEquals(topic.getText()));

        // the helper's reminder, as the push part hands it to the schedule's push service
        JSONObject reminder = new JSONObject().put("calendarId", "42").put("calendarReminder", "Starts in 15 minutes")
                .put("topic", "Budget review").put("startTime", 1767261600000L).put("endTime", 1767265200000L)
                .put("eventURL", card.eventURL);
        ((ISchedulePushService) Router.build("mis://schedule/push").navigation(app)).onSchedulePush(app, reminder.toString());
        // Read without waiting, because the test expects onSchedulePush to start the helper card
        // before it returns.
        Intent raised = shadowOf(app).getNextStartedActivity();
        assertEquals(ScheduleHelperCard.class.getName(), raised.getComponent().getClassName());
        // The helper card must show the reminder's topic, and its calendarReminder text as the
        // title.
        ScheduleHelperCard helperCard = Robolectric.buildActivity(ScheduleHelperCard.class, raised).setup().get();
        assertEquals("Budget review", ((TextView) helperCard.findViewById(com.dortefen.mis.schedule.R.id.schedule_helper_topic)).getText().toString());
        assertEquals("Starts in 15 minutes", ((TextView) helperCard.findViewById(com.dortefen.mis.schedule.R.id.schedule_helper_title)).getText().toString());
        // Destroying the chat activity ends its lifecycle before signOut clears the conversations.
        chat.destroy();
    }

    /**
     * Returns the next activity started from the given activity or, failing that, from the
     * application, and fails the test if neither started one. Each read takes the intent off its
     * queue.
     */
    private Intent nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no page opened", intent);
        return intent;
    }

    /**
     * Asks the conversation adapter for the list and keeps the conversations whose target is bob;
     * an error callback fails the test. Waits until at least one is found and returns the first,
     * and if bob's conversation never appears, waitFor times out.
     */
    private static IConversation conversationWithBob() {
        List<IConversation> answer = new ArrayList<>();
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
        waitFor(() -> !answer.isEmpty());
        return answer.get(0);
    }

    /** The shown text view whose text holds the words (the chat's list laid out first). */
    private static View find(View view, String words) {
        // Only text views that are shown count, so hidden views holding the same words are passed
        // over.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(words)) return view;
        if (view instanceof ViewGroup) {
            if (view instanceof RecyclerView) {
                // A RecyclerView adds its rows only when laid out, so it is measured and laid out
                // at 1080 by 1920 before its children are searched.
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, 1080, 1920);
            }
            ViewGroup group = (ViewGroup) view;
            // The search is depth-first over the children in order, and the first match wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), words);
                if (found != null) return found;
            }
        }
        return null;
    }
}
