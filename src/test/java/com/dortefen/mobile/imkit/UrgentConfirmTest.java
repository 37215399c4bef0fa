/*
 * Checks the receiver's side of an urgent group message. Setup resets group state, clears the
 * UrgentStackData singleton and seeds the contact server with Alice and Bob. viewAnUrgentMessage
 * has Bob say a group message and marks his copy urgent for Alice. It waits for her stack to fill,
 * opens UrgentStackListActivity by its route, taps the card's details button and returns whatever
 * activity that starts. The test builds the chat from that intent and waits until Bob's copy
 * records Alice's confirmation in its extension.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.ALICE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.BOB;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.SOURCE;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.await;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.hasText;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.say;
import static com.dortefen.mobile.imkit.ImKitGroupsSupport.team;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.chatholder.span.ReadStatusImageSpan;
import com.dortefen.mobile.imkit.chat.helper.SendMessageHelper;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imkit.chat.urgent.UrgentStackListActivity;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.UrgentStackData;
import com.dortefen.mobile.immanager.IMClient;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.internal.ImServer;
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

/**
 * The receiver's side: an urgent group message from Bob reaches Alice's urgent
 * stack (UrgentStackListActivity, by its route); viewing it checks her membership and opens the chat at it,
 * which confirms it to Bob.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UrgentConfirmTest {

    @Before
    public void setUp() {
        ImKitGroupsSupport.setUp();
        // Cleared here and again in tearDown because the singleton outlives each test.
        UrgentStackData.Companion.getInstance().clearAllData();
        // the people as the app server's contacts know them
        ImKitGroupsSupport.http.store().put(com.dortefen.stubserver.contact.ContactHandler.KEY_COMPANY, com.google.gson.JsonParser.parseString(
                "{name: 'Acme', departments: [], persons: [{id: '" + ALICE + "', realName: 'ALICE', oaName: 'ALICE'},"
                        + " {id: '" + BOB + "', realName: 'BOB', oaName: 'BOB'}]}"));
    }

    @After
    public void tearDown() {
        UrgentStackData.Companion.getInstance().clearAllData();
        ImKitGroupsSupport.tearDown();
    }

    /** Bob's copy of his group message with this text. */
    private static Define.Msg bobsCopy(String groupId, String text) {
        // Returns the first copy in Bob's group history whose content contains the text, whatever
        // its send status. It throws instead of returning null, so a missing message fails at the
        // point of lookup.
        for (Define.Msg m : ImServer.get().history(BOB + "@" + SOURCE, groupId + "@" + ImServer.GROUP_SOURCE)) {
            if (m.content != null && m.content.contains(text)) return m;
        }
        throw new AssertionError("Bob has no message " + text);
    }

    /** Bob's group message marked urgent for Alice, shown on her urgent stack and viewed: answers the chat it opens. */
    private static Intent viewAnUrgentMessage(IConversation team, String text) {
        say(BOB, new Pair(team.getTargetId(), ImServer.GROUP_SOURCE), ImServer.TALK_GROUP, text);
        // Read right after say, with no wait. The id goes to markUrgent as a string.
        String msgId = String.valueOf(bobsCopy(team.getTargetId(), text).msg_id);
        ImServer.get().markUrgent(BOB + "@" + SOURCE, msgId, new String[]{ALICE}); // as Bob's client does
        // Waits until the urgent mark reaches Alice's client and any list of her stack is
        // non-empty.
        await(() -> !UrgentStackData.Companion.getInstance().allListIsEmpty(), "the urgent message in Alice's stack");

        UrgentStackData.Companion.getInstance().showAllBoxMessageAndClearPackList(); // as the list's urgent button does
        // The route is started from the application; the next two lines read the intent it started
        // and check that it names UrgentStackListActivity.
        Router.build("mis://urgent/stack/list").go(RuntimeEnvironment.getApplication());
        Intent stackIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UrgentStackListActivity.class.getName(), stackIntent.getComponent().getClassName());
        // Built from the routed intent, so the page gets any extras the route put on it.
        ActivityController<UrgentStackListActivity> stack = Robolectric.buildActivity(UrgentStackListActivity.class, stackIntent).setup();
        View root = stack.get().findViewById(android.R.id.content);
        await(() -> hasText(root, text), "the card of the urgent message");

        root.findViewById(R.id.tv_view_details).performClick(); // the membership check, then the chat
        // A one-element array lets the lambda pass the intent out, since a lambda can only capture
        // effectively final locals.
        Intent[] chat = new Intent[1];
        // The chat is started only after the membership check, so the queue is polled. The
        // assignment in the condition keeps the first intent that is not null.
        await(() -> (chat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, "the chat opened");
        // The stack page is destroyed once it has started the chat; the caller builds that chat
        // from the returned intent.
        stack.destroy();
        return chat[0];
    }

    @Test
    public void anUrgentMessageReceivedIsShownAndOpensItsChat() {
        IConversation team = team();
        Intent chat = viewAnUrgentMessage(team, "evacuate now");
        assertEquals(ChatActivity2.class.getName(), chat.getComponent().getClassName());
        ActivityController<ChatActivity2> page = Robolectric.buildActivity(ChatActivity2.class, chat).setup();
        View chatRoot = page.get().findViewById(android.R.id.content);
        await(() -> hasText(chatRoot, "evacuate now"), "the urgent message in the chat");
        // shown in her chat, it is confirmed: Bob's copy marks Alice as having read it
        await(() -> String.valueOf(bobsCopy(team.getTargetId(), "evacuate now").extension).contains("\"status\":1"), "Alice's confirmation at Bob's");
        page.destroy();
    }
}
