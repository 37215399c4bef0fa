package com.dortefen.mobile.imkit;

import static com.dortefen.mobile.imkit.ImKitTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;

import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.utils.DispatchWebUrlUtil;
import com.dortefen.mobile.imlib.model.message.customize.MessageMeetingContent;
import com.dortefen.mobile.meeting.MeetingAttendService;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.imlib.GroupHandler;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The meeting program's routes answer through its stand-ins. Bob's meeting card
 * in the chat: its attend button attends (the stand-in keeps Alice) and the card adds her to the
 * meeting's group on the app server; a meeting link is taken over by the join service.
 * The group stand-in keeps her in the meeting's group and the card shows its success message.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingCardTest {

    @Test
    public void attendButtonAttendsAndAddsAliceToTheMeetingGroup() {
        StubServer http = ImKitAppSupport.signInAlice();
        http.store().put(GroupHandler.KEY_GROUPS, JsonParser.parseString("{'g-meet':{id:'g-meet',source:" + GroupHandler.GROUP_SOURCE
                + ",name:'Design review',memberIds:['bob'],currentNum:1}}"));
        MessageMeetingContent card = new MessageMeetingContent();
        card.title = "Video meeting";
        card.meetingTitle = "Design review";
        card.meetingDate = "10:00";
        card.meetingDetail = "Room 3";
        card.eventTitle = "参加会议";
        card.eventURL = "mis://videoMeeting/enter?groupId=g-meet&senderId=" + BOB;
        says(BOB, card);

        ActivityController<ChatActivity2> controller = openChat(conversationWith(BOB));
        View root = controller.get().findViewById(android.R.id.content);
        await(() -> hasText(root, "参加会议"), "the meeting card");
        findText(root, "参加会议").performClick();
        await(() -> "已加入会议安排".equals(ShadowToast.getTextOfLatestToast()), "the card's success message");
        assertEquals("[\"bob\",\"alice\"]", http.store().get(GroupHandler.KEY_GROUPS).getAsJsonObject()
                .getAsJsonObject("g-meet").get("memberIds").toString());
        Bundle attended = MeetingAttendService.attended().get(0);
        assertEquals("g-meet", attended.getString("groupId"));

        assertTrue(DispatchWebUrlUtil.dispatch(controller.get(), "https://www.mcmeet.com/j/8812345"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        controller.destroy();
    }
}
