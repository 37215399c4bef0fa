/*
 * Handles a meeting push in two ways. onMessage posts the payload string to a main-looper Handler,
 * which gets a MeetingPushService from the router at "/meeting/show/dialog" and shows a dialog
 * over the current activity. showNotify runs only while the app is in the background and the alert
 * has a body; it parses meetingId and posts a notification whose tap opens the meeting page.
 * onMessage does not check foreground state.
 */
package com.dortefen.mobile.imkit.message.mispush.item;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.AppManager;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.utils.BackgroundUtil;
import com.dortefen.mobile.imlib.push.MisPushListener;
import com.dortefen.mobile.imlib.push.model.Alert;
import com.dortefen.mobile.imlib.push.model.CustomInfo;
import com.dortefen.mobile.imlib.util.notification.NotifyUtil;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.router_base.meeting.MeetingPushService;

import java.io.Serializable;

public class CalendarHelperMisPush implements MisPushListener {

    private static final String logTag = CalendarHelperMisPush.class.getSimpleName();

    private static class Meeting implements Serializable {
        String id;
        String meetingId;
        String meetingRemind;
    }

    private Meeting parseMeeting(String data) {
        return GSonHelper.getGSon().fromJson(data, CalendarHelperMisPush.Meeting.class);
    }

    private Intent buildMeetingIntent(String meetingId) {
        Intent intent = new Intent("mis.intent.action.meeting");
        intent.putExtra("page_id", 4);
        intent.putExtra("meeting_id", meetingId);
        return intent;
    }

    private boolean isBodyEmpty(Alert alert) {
        return TextUtils.isEmpty(alert.body);
    }

    @Override
    public void onMessage(@NonNull CustomInfo iMessage) {
        Message message = new Message();
        // The payload goes to the main thread because the dialog must be shown on the UI thread;
        // iMessage.data must be non-null, or toString throws.
        message.obj = iMessage.data.toString();
        // mainHandler is declared further down, but as an instance field it is built during
        // construction, so it is already set here.
        mainHandler.sendMessage(message);
    }

    @Override
    public void showNotify(@NonNull Alert alert, @NonNull CustomInfo iMessage) {
        if (isBodyEmpty(alert)) {
            return;
        }
        Activity topActivity = AppManager.getInstance().getCurrentActivity();
        if (topActivity == null || !BackgroundUtil.isBackground()) {
            return;
        }

        // Only meetingId is read from the parsed payload; malformed JSON throws from Gson and is
        // not caught.
        CalendarHelperMisPush.Meeting meeting = parseMeeting(iMessage.data.toString());

        // Request code 0 with FLAG_UPDATE_CURRENT makes each new notification overwrite the
        // meeting_id extra of the previous pending intent.
        PendingIntent pi = PendingIntent.getActivity(topActivity, 0,
                buildMeetingIntent(meeting.meetingId), PendingIntent.FLAG_UPDATE_CURRENT);

        NotifyUtil notifyUtil = new NotifyUtil(topActivity, 1);
        notifyUtil.notify_normal_singline(pi, R.drawable.ic_notification, alert.title,
                alert.title, alert.body, true, true, true);
    }

    /**
     * 主线程回调
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // msg.obj holds the payload string set in onMessage.
            showMeetingDialog(msg.obj.toString());
        }
    };

    /**
     * 显示会议提醒弹窗
     */
    private void showMeetingDialog(String iMessage) {
        Activity topActivity = AppManager.getInstance().getCurrentActivity();
        // Without a current activity there is no context for navigation, so the dialog is skipped.
        if (topActivity == null) {
            return;
        }
        MeetingPushService service = (MeetingPushService) Router.build("/meeting/show/dialog").navigation(topActivity);
        // A null service from the router skips the dialog without error.
        if (service != null) {
            service.showDialog(iMessage);
        }
    }
}
