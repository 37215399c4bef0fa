package com.dortefen.mobile.meeting;

import android.os.Bundle;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.meeting.IMeetingAttendService;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the meeting program's attend service (routes mis://meeting/attend and
 * mis://meeting/group/attend; the program is outside this tree): it keeps each attendance (the
 * card's link parameters: groupId, senderId, and bspid for a blend card) and answers that the
 * user attends, so the card goes on to add the user to the meeting's group.
 */
@Route(path = "mis://meeting/attend")
public class MeetingAttendService implements IMeetingAttendService {

    private static final List<Bundle> ATTENDED = new ArrayList<>();

    @Override
    public void init() {
    }

    @Override
    public void attendMeeting(Bundle data, IRouterResult<Boolean> callback) {
        synchronized (ATTENDED) {
            ATTENDED.add(new Bundle(data));
        }
        if (callback != null) {
            callback.onResultOk(true);
        }
    }

    /** The attendances kept so far, oldest first. */
    public static List<Bundle> attended() {
        synchronized (ATTENDED) {
            return new ArrayList<>(ATTENDED);
        }
    }
}
