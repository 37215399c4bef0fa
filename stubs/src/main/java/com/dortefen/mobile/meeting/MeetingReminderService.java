package com.dortefen.mobile.meeting;

import android.util.Log;

import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.router_base.meeting.MeetingPushService;

/**
 * Stand-in for the meeting program's reminder dialog (route /meeting/show/dialog; the program is
 * outside this tree): without a meeting client there is no dialog to show, so the reminder is
 * only logged.
 */
@Route(path = "/meeting/show/dialog")
public class MeetingReminderService implements MeetingPushService {

    @Override
    public void init() {
    }

    @Override
    public void showDialog(String message) {
        Log.i("MeetingReminder", "no meeting client for the reminder: " + message);
    }
}
