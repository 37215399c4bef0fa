/*
 * Tests the buttons of dynamic cards that Bob sends into Alice's open chat. card builds the card
 * JSON and content wraps it as an "oa" message; says delivers it and openChat opens the chat. tap
 * waits for a button's text, pauses past the card's click guard and clicks the button. Outcomes
 * are checked through the screen's text, toasts, started activities and the stub's store. A
 * loopback HttpServer answers the "call" button. The last step sends the expense card again and
 * reopens the chat.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.dortefen.mis.schedule.ui.make.ScheduleMakeActivity;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.conversation.ConManager;
import com.dortefen.mobile.imlib.model.message.customize.MessageCalenderContent;
import com.dortefen.mobile.imlib.model.message.customize.MessageDynamicContent;
import com.dortefen.mobile.imlib.model.message.dynamic.Card;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.imkit.CardShareHandler;
import com.dortefen.stubserver.pluginappcenter.AppCenterHandler;
import com.dortefen.wchat.api.internal.ImServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of Bob's cards in the open chat other than "open". "call" is answered
 * by the card's business service (the test's own, on loopback) and the card takes the state it
 * answers, also on a later copy of the card once the chat is opened again; "jump" opens a colleague's
 * chat, or says the chat is the open one; "authOpen" opens its page only when the app centre grants
 * the app; another type is reported. A calendar card offers no buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCardsTest {

    @Test
    public void cardButtonsAreAnsweredByTheirServices() throws Exception {
        StubServer http = ImKitAppSupport.signInAlice();
        ImServer.get().addUser("carol", SOURCE, "CAROL", "token-carol");
        List<String> calls = new ArrayList<>();
        // Port 0 takes a free loopback port, which is read back into the card's callUrl below.
        HttpServer business = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        business.createContext("/approve", exchange -> { // the expense service: an agreed expense is done
            // Records the request body. The reply sets the card to its done state, whose button
            // reads 已同意.
            calls.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] status = ("{clickState:2,action:{curState:'done',timestamp:'" + System.currentTimeMillis() + "'}}").getBytes(StandardCharsets.UTF_8);
            // The response length is exact, so the body is sent with a fixed length.
            exchange.sendResponseHeaders(200, status.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(status);
            }
        });
        business.start();
        String expense = card("exp-7", "{todo:[{actionType:'call',text:'同意',callUrl:'http://127.0.0.1:" + business.getAddress().getPort()
                + "/approve',data:{decision:'agree'}}],done:[{actionType:'call',text:'已同意'}]}");
        says(BOB, content(expense));
        ActivityController<ChatActivity2> chat = openChat(conversationWith(BOB));
        View root = chat.get().findViewById(android.R.id.content);
        tap(root, "同意");
        await(() -> hasText(root, "已同意"), "the expense done");
        JsonObject call = JsonParser.parseString(calls.get(0)).getAsJsonObject();
        // The body must carry the app, the card topic, Alice and the button's own data, in that
        // order.
        assertEquals("{\"appId\":\"oa\",\"topicId\":\"exp-7\",\"userId\":\"alice\",\"data\":{\"decision\":\"agree\"}}", call.toString());
        // The button of the done state must not be clickable.
        assertFalse(ImKitGroupsSupport.find(root, "已同意").isClickable());

        says(BOB, content(card("more", "{s:[{actionType:'authOpen',text:'建日程',openUrl:{mobileUrl:'mis://schedule/createSchedule?appId=schedule'}},"
                + "{actionType:'vote',text:'投票'}]}")));
        tap(root, "建日程");
        Intent[] next = new Intent[1];
        // Without the app centre's grant, only a toast appears and no page starts.
        await(() -> "您没有权限使用该功能".equals(ShadowToast.getTextOfLatestToast()), "the app refused");
        assertNull(ImKitGroupsSupport.nextStarted(chat.get()));
        // Granting schedule to users in the app centre stub lets the same tap open the schedule
        // page.
        http.store().put(AppCenterHandler.KEY_PERMISSIONS, JsonParser.parseString("{schedule:['user']}"));
        tap(root, "建日程");
        await(() -> (next[0] = ImKitGroupsSupport.nextStarted(chat.get())) != null, "the granted page");
        assertEquals(ScheduleMakeActivity.class.getName(), next[0].getComponent().getClassName());

        tap(root, "投票");
        // An unknown action type is reported to the card share handler with app, type and user.
        await(() -> http.store().get(CardShareHandler.KEY_UNKNOWN_ACTIONS) != null, "the unknown type reported");
        assertEquals("[{\"appId\":\"oa\",\"actionType\":\"vote\",\"userId\":\"alice\"}]", http.store().get(CardShareHandler.KEY_UNKNOWN_ACTIONS).toString());

        says(BOB, content(card("chat", "{s:[{actionType:'jump',text:'找CAROL',data:{userId:'carol',userSource:'10031597'}},"
                + "{actionType:'jump',text:'找BOB',data:{userId:'bob',userSource:'10031597'}}]}")));
        // Bob's chat is the open one, so its jump only shows a toast; Carol's jump starts a new
        // chat and makes her conversation current.
        tap(root, "找BOB");
        await(() -> "已在当前会话".equals(ShadowToast.getTextOfLatestToast()), "the open chat named");
        tap(root, "找CAROL");
        await(() -> (next[0] = ImKitGroupsSupport.nextStarted(chat.get())) != null, "Carol's chat");
        assertEquals(ChatActivity2.class.getName(), next[0].getComponent().getClassName());
        assertEquals("carol", ConManager.getInstance().getCurrentConversation().getTargetId());
        // The chat is taken through its full teardown before it is reopened.
        chat.pause().stop().destroy();

        says(BOB, content(expense)); // a reminder: the card again, as sent
        // Both expense cards must show the done state: no 同意 button is left anywhere on screen.
        ActivityController<ChatActivity2> again = openChat(conversationWith(BOB));
        View reopened = again.get().findViewById(android.R.id.content);
        await(() -> hasText(reopened, "找CAROL") && ImKitGroupsSupport.find(reopened, "同意") == null, "both expense cards done");
        business.stop(0);
        again.destroy();
    }

    @Test
    public void aCalendarCardOffersNoButtons() {
        ImKitAppSupport.signInAlice();
        MessageCalenderContent calendar = new MessageCalenderContent();
        calendar.calendarId = 31;
        calendar.calendarReminder = "日程提醒";
        calendar.topic = "季度复盘";
        // The event starts now and lasts one hour (3,600,000 ms).
        calendar.startTime = System.currentTimeMillis();
        calendar.endTime = calendar.startTime + 3_600_000;
        says(BOB, calendar);
        ActivityController<ChatActivity2> chat = openChat(conversationWith(BOB));
        View root = chat.get().findViewById(android.R.id.content);
        await(() -> hasText(root, "季度复盘"), "the calendar card");
        // Neither card button is shown for a calendar card.
        assertFalse(chat.get().findViewById(R.id.text_view_chat_blend_card_button).isShown()); // 接受
        assertFalse(chat.get().findViewById(R.id.bt_cancel).isShown()); // 拒绝
        chat.destroy();
    }

    /** The shown button with this text, tapped past the card's half-second guard. */
    private static void tap(View root, String button) throws InterruptedException {
        // Waits until the button exists and has its text, so the click finds a view.
        await(() -> hasText(root, button) && ImKitGroupsSupport.find(root, button) != null, "the button " + button);
        // 510 ms is just over the card's half-second guard against repeated taps.
        Thread.sleep(510);
        ImKitGroupsSupport.find(root, button).performClick();
    }

    /** A card of the "oa" app with the topic, titled by it, whose buttons are the states given (the first the default). */
    private static String card(String topicId, String states) {
        return "{topicId:'" + topicId + "',title:\"{text:'" + topicId + "'}\",actionSect:{defaultState:'"
                + states.substring(1, states.indexOf(':')) + "',mutableElems:" + states + "}}";
    }

    private static MessageDynamicContent content(String card) throws Exception {
        // Every card goes out as app "oa", matching the appId the services expect.
        MessageDynamicContent content = new MessageDynamicContent();
        content.appId = "oa";
        content.card = new Card();
        // org.json reads the lenient single-quoted text into the card.
        content.card.parseCard(new JSONObject(card));
        return content;
    }
}
