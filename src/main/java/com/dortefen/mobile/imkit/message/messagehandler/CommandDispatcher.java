/*
 * Acts on server commands by name, once each command has passed a check against the stored login
 * time. Account deletion and disabling queue a logout with a reason, calendar commands are parsed
 * on the IO executor and may open a reminder screen on the UI thread, and logout checks post a
 * logout event and compare token digests. Toasts and logout run through a Handler bound to the
 * main looper, so the private helpers can be called from any thread.
 */
package com.dortefen.mobile.imkit.message.messagehandler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dortefen.mis.schedule.constants.AppConstants;
import com.dortefen.mis.schedule.model.RemindPush;
import com.dortefen.mobile.base.app.AppManager;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SHA;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.chat.ChatActivity2;
import com.dortefen.mobile.imkit.message.notification.MisPushManager;
import com.dortefen.mobile.imkit.utils.BackgroundUtil;
import com.dortefen.mobile.imlib.event.MyEventBusEvent;
import com.dortefen.mobile.imlib.model.message.IMessageCommandBody;
import com.dortefen.mobile.imlib.model.message.customize.MessageCalenderContent;
import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.login.UserManager;
import com.dortefen.mobile.router_base.login.ILogoutService;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandDispatcher {

    private static final String DEFAULT_TITLE = "日程助手";

    /**
     * Bound to the main looper so Toasts and the logout service run on the UI thread whatever
     * thread queued the message; what codes other than MSG_LOGOUT and MSG_PC_LOGIN are ignored.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == ICommandConstant.MSG_LOGOUT) {
                Context appContext = BaseApplication.getAppContext();
                String content = (String) msg.obj;
                if (!TextUtils.isEmpty(content)) {
                    Toast.makeText(appContext, content, Toast.LENGTH_LONG).show();
                }
                // The logout service is looked up by route path on each message and used straight
                // away, with no check on the lookup result.
                ILogoutService logoutService = (ILogoutService) Router.build("/mis/logoutService").navigation(appContext);
                logoutService.logout(appContext);
            } else if (what == ICommandConstant.MSG_PC_LOGIN) {
                Toast.makeText(BaseApplication.getAppContext(), "您的账户已经在PC端登录", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * The reason is carried in obj and shown as a long Toast before logout; an empty reason logs
     * out without a Toast.
     */
    private void sendLogoutMessage(String reason) {
        Message msg = new Message();
        msg.what = ICommandConstant.MSG_LOGOUT;
        msg.obj = reason;
        mainHandler.sendMessage(msg);
    }

    /**
     * Digests the locally stored token with SHA.digest and compares it to the tag from the
     * command; without a stored token nothing is checked, and any exception from digesting is
     * printed and swallowed, so no logout follows.
     */
    private void checkToken(@NonNull String md5) {
        String token = SpHelper.getInstance().getString("token");
        if (TextUtils.isEmpty(token)) {
            return;
        }

        try {
            String md5Str = SHA.digest(token);
            // Equal digests mean the tag belongs to this device's token; any mismatch queues a
            // logout saying the account was used on another device.
            if (!md5Str.equals(md5)) {
                sendLogoutMessage("您的账号已在其他设备登录");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a non-null calendarContent, which notifyCalendar ensures, and runs on the UI thread
     * through notifyCalendar.
     */
    private void showCalendarReminder(MessageCalenderContent calendarContent, Activity activity) {
        RemindPush remindPush = buildRemindPush(calendarContent);

        // No reminder is opened while the chat screen is the current activity, nor while the app
        // is in the background.
        if (activity instanceof ChatActivity2) {
            return;
        }

        if (BackgroundUtil.isBackground()) {
            return;
        } else {
            // 前台打开弹框
            Router.build("mis://schedule/helper")
                    .with(AppConstants.KEY_SCHEDULE_REMIND, remindPush)
                    .go(BaseApplication.getAppContext());
        }
    }

    /**
     * Runs on the IO executor. If the text does not parse as JSON, calenderContent stays null and
     * notifyCalendar drops it without showing anything.
     */
    private void parseCalendarMessage(String augurData) {
        MessageCalenderContent calenderContent = null;
        try {
            JSONObject jsonObject = new JSONObject(augurData);
            calenderContent = new MessageCalenderContent();
            calenderContent.decode(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        //界面的改变需要在主线程
        notifyCalendar(calenderContent);
    }

    private void postLogoutEvent() {
        MyEventBusEvent logoutEvent = new MyEventBusEvent("im_logout_action", "");
        EventBus.getDefault().post(logoutEvent);
    }

    /**
     * loginTime is the value dispatch already read from preferences; a command with no client is
     * ignored.
     */
    private void handleLogoutCheck(IMessageCommandBody command, long loginTime) {
        String client = command.getClient();
        if (client == null) {
            return;
        }

        // 该退出是登录前的，直接忽略
        if (loginTime > command.getTimeStamp()) {
            return;
        }

        // mobile下线
        if ("mobile".equals(client)) {
            postLogoutEvent();

            String tokenTag = command.getTokenTag();
            checkToken(tokenTag);
        } else if ("pc".equals(client)) {
            mainHandler.sendEmptyMessage(ICommandConstant.MSG_PC_LOGIN);
        }
    }

    /**
     * Exits when there is no current activity or nothing was decoded, and shows nothing unless a
     * user is logged in; the activity is captured here on the IO thread and then checked on the UI
     * thread.
     */
    private void notifyCalendar(MessageCalenderContent calenderContent) {

        Activity activity = AppManager.getInstance().getCurrentActivity();
        if (activity == null || calenderContent == null) {
            return;
        }

        if (UserManager.getInstance().isUserLogin()) {
            ExecutorUtil.runOnUiThread(() -> showCalendarReminder(calenderContent, activity));
        }

    }

    /**
     * Empty data is dropped.
     */
    private void handleCalendarCommand(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        // A guide_tag preference of 0, the default when unset, turns calendar reminders off.
        int tag = SpHelper.getInstance().getInt("guide_tag", 0);
        if (tag == 0) {
            return;
        }

        // JSON parsing is moved off the caller's thread; the result returns to the UI thread
        // through notifyCalendar.
        ExecutorUtil.getIOExecutor().execute(() -> parseCalendarMessage(data));
    }

    private RemindPush buildRemindPush(MessageCalenderContent calendarContent) {
        RemindPush remindPush = new RemindPush();
        // calendarId is turned into a String by concatenation; the other fields are copied as they
        // are.
        remindPush.calendarId = calendarContent.calendarId + "";
        remindPush.calendarReminder = calendarContent.calendarReminder;
        remindPush.calendarType = calendarContent.calendarType;
        remindPush.eventURL = calendarContent.eventURL;
        remindPush.topic = calendarContent.topic;
        remindPush.startTime = calendarContent.startTime;
        remindPush.endTime = calendarContent.endTime;
        return remindPush;
    }

    /**
     * Returns false on every path, whether the command is ignored, handled or unknown.
     */
    public boolean dispatch(IMessageCommandBody command) {
        Context context = BaseApplication.getAppContext();
        long loginTime = SpHelper.getInstance(context).getLong("loginTime", 0L);
        // The stored loginTime defaults to 0, so with none saved every command passes; a command
        // stamped before the last login is dropped. For example, loginTime 5000 and timestamp 4000
        // returns at once.
        if (loginTime > command.getTimeStamp()) {
            return false;
        }
        // Names are matched against the ICommandConstant strings; any other name falls to default
        // and does nothing.
        switch (command.getName()) {
            case ICommandConstant.USER_DELETE:
                sendLogoutMessage("该账户不存在");
                break;
            case ICommandConstant.USER_OFF:
                sendLogoutMessage("账户被禁用，请联系管理员");
                break;
            case ICommandConstant.MIS_CALENDAR:
                handleCalendarCommand(command.getData());
                break;
            case ICommandConstant.LOGOUT_CHECK:
                handleLogoutCheck(command, loginTime);
                break;
            case ICommandConstant.PUSH_VERSION:
                MisPushManager.getInstance().process(command.getData());
                break;
            default:
                break;
        }

        return false;
    }
}
