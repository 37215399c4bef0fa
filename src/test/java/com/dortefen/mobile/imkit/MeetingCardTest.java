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
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Issue 34, point 4: the meeting program's routes answer through its stand-ins. Bob's meeting card
 * in the chat: its attend button attends (the stand-in keeps Alice) and the card adds her to the
 * meeting's group on the app server; a meeting link is taken over by the join service.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingCardTest {

    @Test
    public void attendButtonAttendsAndAddsAliceToTheMeetingGroup() {
        StubServer http = ImKitAppSupport.signInAlice();
        MessageMeetingContent card = new MessageMeetingContent();
        card.title = "Video meeting";
        card.meetingTitle = "Design review";
        card.meetingDate = "10:00";
        card.meetingDetail = "Room 3";
        card.eventTitle = "Attend";
        card.eventURL = "mis://videoMeeting/enter?groupId=g-meet&senderId=" + BOB;
        says(BOB, card);

        ActivityController<ChatActivity2> controller = openChat(conversationWith(BOB));
        View root = controller.get().findViewById(android.R.id.content);
        await(() -> hasText(root, "Attend"), "the meeting card");
        findText(root, "Attend").performClick();
        await(() -> addMember(http) != null, "the meeting group's new member on the app server");
        StubRequest add = addMember(http);
        assertEquals("g-meet", add.param("groupId"));
        assertEquals(ALICE, add.param("members"));
        assertEquals(BOB, add.param("userTag"));
        Bundle attended = MeetingAttendService.attended().get(0);
        assertEquals("g-meet", attended.getString("groupId"));

        assertTrue(DispatchWebUrlUtil.dispatch(controller.get(), "https://www.mcmeet.com/j/8812345"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        controller.destroy();
    }

    private static StubRequest addMember(StubServer http) {
        List<StubRequest> received = http.store().received();
        for (StubRequest r : received) {
            if (r.path.equals("/api/group/actions/addVdoGroupMember")) return r;
        }
        return null;
    }
}
