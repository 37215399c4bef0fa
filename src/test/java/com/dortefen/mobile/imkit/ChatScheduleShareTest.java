/*
 * Walks a group chat's calendar feature end to end. The stub HTTP store is seeded with one default
 * schedule book and with the group's toolbar button, and the chat is opened. Tapping the calendar
 * item starts the schedule form, which is built from the captured intent, given a topic and
 * submitted. The group-share dialog is accepted, and the test waits for three things in turn: a
 * card from Alice holding the topic in Bob's history on the IM server, the card in Alice's chat,
 * and the form finishing.
 */
package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitGroupsSupport.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dortefen.mis.schedule.ui.make.GroupShareDialog;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.chat.input.widget.features.agent.AgentScheduleActivity;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.stubserver.imkit.ExtBtnsHandler;
import com.dortefen.stubserver.schedule.BookHandler;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.internal.ImServer;
import com.dortefen.wchat.api.internal.ImServerPeek;
import com.google.gson.JsonParser;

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

/** A schedule made from a group chat's calendar item reaches the group as a card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ChatScheduleShareTest {
    /**
     * Both controllers are fields rather than locals, so tearDown can destroy whichever ones exist
     * when an assertion fails partway.
     */
    private ActivityController<ChatActivity2> controller;
    private ActivityController<AgentScheduleActivity> form;

    @Before
    public void setUp() {
        ImKitGroupsSupport.setUp();
        // Clears any schedules an earlier test left in the shared store. The book seeded next is
        // named "Mine" and flagged default, and the form later waits for that name.
        http.store().put("schedules", null);
        http.store().put(BookHandler.KEY, JsonParser.parseString(
                "{\"b1\":{\"id\":\"b1\",\"name\":\"Mine\",\"isDefault\":1,\"userRole\":1,\"authorityLimit\":1}}"));
    }

    @After
    public void tearDown() {
        // Each controller is checked for null because the test may fail before it is built. The
        // form is destroyed before the chat that started it.
        if (form != null) form.destroy();
        if (controller != null) controller.destroy();
        // Drops the toolbar buttons this test put into the store, so later tests on the same store
        // do not see the calendar item.
        http.store().put(ExtBtnsHandler.KEY_EXT_BTNS, null);
        ImKitGroupsSupport.tearDown();
    }

    @Test
    public void aScheduleFromTheCalendarItemReachesTheGroupAsACard() {
        IConversation team = team();
        // the server offers the group its schedule item
        http.store().put(ExtBtnsHandler.KEY_EXT_BTNS, JsonParser.parseString(
                "{\"" + team.getTargetId() + "\":{\"talktoolbtns\":[{\"eventId\":\"imschedule\",\"desc\":\"日程\"}]}}"));
        controller = ImKitTestSupport.openChat(team);
        ChatActivity2 chat = controller.get();
        View root = chat.findViewById(android.R.id.content);
        await(() -> hasText(root, "hi team"), "the group chat");

        chat.findViewById(R.id.input_add_extra_btn).performClick();
        String item = chat.getString(R.string.calendar_create);
        await(() -> hasText(root, item), "the calendar item");
        MultiForwardTest.tap(ImKitTestSupport.findText(root, item));
        // The tap must have started AgentScheduleActivity. The intent is used as the failure
        // message, so a wrong or missing start shows what was started instead.
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertTrue(String.valueOf(started), started != null && AgentScheduleActivity.class.getName().equals(started.getComponent().getClassName()));
        form = Robolectric.buildActivity(AgentScheduleActivity.class, started).setup();
        AgentScheduleActivity screen = form.get();
        View page = screen.findViewById(android.R.id.content);
        // "Mine" is the seeded book's name, so its appearance shows the form has loaded the book
        // list before the topic is typed.
        await(() -> hasText(page, "Mine"), "the default book");
        ((EditText) screen.findViewById(com.dortefen.mis.schedule.R.id.schedule_et_topic)).setText("Budget review");
        screen.findViewById(com.dortefen.mis.schedule.R.id.schedule_make_done).performClick();
        // The share question is a dialog that shows after the done tap, so the test waits on
        // Robolectric's latest dialog rather than checking it at once.
        await(() -> ShadowDialog.getLatestDialog() instanceof GroupShareDialog, "the share-with-the-group question");
        ShadowDialog.getLatestDialog().findViewById(com.dortefen.mis.schedule.R.id.schedule_group_is_share).performClick();

        // The group's key in the server history is its target id joined to the group source with
        // "@", the same shape as Bob's user key on the next lines.
        String group = team.getTargetId() + "@" + ImServer.GROUP_SOURCE;
        await(() -> {
            // History is re-read on each poll and only its last entry is checked, so the wait ends
            // once the newest message at Bob carries the topic.
            List<Define.Msg> bobs = ImServerPeek.history(BOB + "@" + SOURCE, group);
            return bobs.get(bobs.size() - 1).content.contains("Budget review");
        }, "the card at Bob");
        List<Define.Msg> bobs = ImServerPeek.history(BOB + "@" + SOURCE, group);
        Define.Msg got = bobs.get(bobs.size() - 1);
        // The card must come from Alice and have content type MIS:cardInteractive. A plain text
        // that merely holds the topic would fail here.
        assertTrue(got.content, ALICE.equals(got.sender_id) && "MIS:cardInteractive".equals(got.content_type));
        await(() -> hasText(root, "Budget review"), "the card in Alice's chat");
        // The form is expected to finish only after the share step, so this wait comes last.
        await(screen::isFinishing, "the form closed");
    }
}
