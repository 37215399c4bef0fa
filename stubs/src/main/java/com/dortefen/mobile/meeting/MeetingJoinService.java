package com.dortefen.mobile.meeting;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.meeting.IMeetingJoinService;

/**
 * Stand-in for the meeting program's join service (route mis://meeting/join; the program is
 * outside this tree): there is no meeting client here, so a join by meeting id fails with that
 * reason.
 */
@Route(path = "mis://meeting/join")
public class MeetingJoinService implements IMeetingJoinService {

    static final String NO_CLIENT = "no meeting client";

    @Override
    public void init() {
    }

    @Override
    public void joinMeetingByMcMeetingId(String meetingId, IRouterResult<Boolean> callback) {
        if (callback != null) {
            callback.onResultError(NO_CLIENT);
        }
    }
}
