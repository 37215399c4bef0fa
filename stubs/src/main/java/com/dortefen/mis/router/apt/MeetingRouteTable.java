package com.dortefen.mis.router.apt;

import com.dortefen.mobile.meeting.MeetingAttendService;
import com.dortefen.mobile.meeting.MeetingJoinService;
import com.dortefen.mobile.meeting.MeetingReminderService;
import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;

import java.util.Map;

/**
 * Stand-in for the route table of the video-meeting program, which is outside this tree: its
 * services at the routes the chat calls (a meeting card's attend button, a meeting link, the
 * meeting reminder push), served by the plain stand-ins of com.dortefen.mobile.meeting.
 */
public class MeetingRouteTable implements RouteTable {
    @Override
    public void handle(Map<String, Class<?>> map) {
        map.put("mis://meeting/attend", MeetingAttendService.class);
        map.put("mis://meeting/group/attend", MeetingAttendService.class);
        map.put("mis://meeting/join", MeetingJoinService.class);
        map.put("/meeting/show/dialog", MeetingReminderService.class);
    }
}
