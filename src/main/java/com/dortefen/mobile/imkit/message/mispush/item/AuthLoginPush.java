/*
 * Handles a login-approval push. onMessage (app in the foreground) and showNotify (app in the
 * background) both parse the payload into AuthData and pass it to checkAndHandleSession. That
 * method encrypts a request token with the stored key "sec" and skips payloads older than
 * lastMsgTime. Its callback then opens the auth page or posts a notification, depending on the
 * action name. If the gesture-creation screen is on top, the payload is parked in pendingInfo and
 * the instance registers on EventBus until a GestureGuideEvent lets it continue. Analytics events
 * record receipt and each session-check outcome.
 */
package com.dortefen.mobile.imkit.message.mispush.item;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.dortefen.mobile.base.app.AppManager;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.common.utils.AES;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.utils.BackgroundUtil;
import com.dortefen.mobile.imlib.push.MisPushListener;
import com.dortefen.mobile.imlib.push.model.Alert;
import com.dortefen.mobile.imlib.push.model.CustomInfo;
import com.dortefen.mobile.imlib.util.notification.NotifyUtil;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lockerkit.gesture.ui.GestureCreateingActivity;
import com.dortefen.mobile.lockerkit.gesture.utils.GestureGuideEvent;
import com.dortefen.mobile.plugin.dun.module.auth.request.AuthLoginCenter;
import com.dortefen.wblog.WLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 内部账号登录认证消息
 */
public class AuthLoginPush implements MisPushListener {

    private static final String logTag = AuthLoginPush.class.getSimpleName();
    /**
     * Highest payload timestamp accepted so far by this instance; it starts at 0, so the first
     * payload with a non-negative timestamp passes the check.
     */
    private long lastMsgTime;

    private static final String checkSessionSuccessEvent = "check_prelogin_session_success";
    private static final String checkSessionErrorEvent = "check_prelogin_session_error";

    /**
     * Sends the session-error analytics event; isShowAuthPage is "1" when the page or notification
     * was still shown after the failure, and "0" otherwise.
     */
    private void reportSessionError(String errorCode, String errorMsg, String isShowAuthPage) {
        Properties properties = new Properties();
        properties.put("errorCode", errorCode);
        properties.put("errorMsg", errorMsg);
        properties.put("isShowAuthPage", isShowAuthPage);
        AnalysisCenter.onEvent(BaseApplication.getAppContext(), checkSessionErrorEvent, properties);
    }

    /**
     * 检查session
     */
    private void checkAndHandleSession(@NonNull final String requestAction, final AuthData authData, final Activity activity, final Alert alert) {
        Log4Utils.d(logTag, "msgTime  == " + lastMsgTime);
        // A payload whose timestamp is older than the last accepted one is dropped silently. An
        // equal timestamp passes, so a repeated payload is checked again. A null authData does
        // nothing.
        if (authData != null && lastMsgTime <= authData.timestamp) {
            lastMsgTime = authData.timestamp;
            SpHelper helper = SpHelper.getInstance(BaseApplication.getAppContext());
            // The stored "sec" value is the AES key; the token encrypts a JSON object holding
            // userTag as userId, the sourceId, action "1" and the sessionId.
            final String sec = helper.getString("sec");
            JSONObject o = new JSONObject();
            try {
                o.put("userId", helper.getString("userTag"));
                o.put("sourceId", authData.sourceId);
                o.put("action", "1");
                o.put("sessionId", authData.sessionId);
            } catch (JSONException e) {
                // If a put fails, the token is still built from the fields added before it.
                e.printStackTrace();
            }
            String s = o.toString();
            String token = AES.encrypt(s, sec);

            // The callback branches on its action argument. The two names it handles are the same
            // ones onMessage, onEventMessage and showNotify pass in as requestAction.
            AuthLoginCenter.getInstance().checkPreLoginSession(requestAction, logTag, token, new IRequestUICallBack() {

                @Override
                public void onUIThreadFail(String action, String errorCode, String errorMsg, HashMap params) {
                    // For error code -11018 only the error event is sent; no page or notification
                    // is shown, whatever the validity time.
                    if (TextUtils.equals(errorCode, "-11018")) {
                        reportSessionError(errorCode, errorMsg, "0");
                    } else {
                        // Any other failure still shows the page or notification if the payload is
                        // within its valid time, recording "1". An expired payload records "0" and
                        // returns before the debug log.
                        if (TextUtils.equals(action, "onMessage_session")) {
                            if (!isWithinValidTime(authData)) {
                                reportSessionError(errorCode, errorMsg, "0");
                                return;
                            }

                            startAuthActivity(authData, activity);
                            reportSessionError(errorCode, errorMsg, "1");
                        } else if (TextUtils.equals(action, "onNotify_session")) {
                            if (!isWithinValidTime(authData)) {
                                reportSessionError(errorCode, errorMsg, "0");
                                return;
                            }
                            showAuthNotification(authData, activity, alert);
                            reportSessionError(errorCode, errorMsg, "1");
                        }
                    }
                    WLog.d(logTag, "pc端授权登录指令有效性校验接口异常：" + errorCode + errorMsg);
                }

                @Override
                public void onUIThreadSuccess(String action, Object object, HashMap params) {
                    // Success does not check the validity time. An action other than the two names
                    // shows nothing, but the success event is still sent.
                    if (TextUtils.equals(action, "onMessage_session")) {
                        startAuthActivity(authData, activity);
                    } else if (TextUtils.equals(action, "onNotify_session")) {
                        showAuthNotification(authData, activity, alert);
                    }

                    AnalysisCenter.onEvent(BaseApplication.getAppContext(), checkSessionSuccessEvent);

                }
            });
        }
    }

    /**
     * 启动授权登录页
     */
    private void startAuthActivity(AuthData data, Activity activity) {
        Bundle bundle = buildAuthBundle(data);
        Intent intent = new Intent("mis.intent.action.misauth");
        // SINGLE_TOP reuses the auth page if it is already on top, so a new bundle arrives through
        // onNewIntent instead of stacking a second page.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 通知栏提醒
     */
    private void showAuthNotification(AuthData data, Activity activity, Alert alert) {
        Bundle bundle = buildAuthBundle(data);

        Intent oneKeyLogin = new Intent("mis.intent.action.misauth");
        // Limited to this app's package, so the pending intent resolves only to the app's own auth
        // page.
        oneKeyLogin.setPackage(activity.getPackageName());
        oneKeyLogin.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        oneKeyLogin.putExtras(bundle);

        // Request code 0 with FLAG_UPDATE_CURRENT makes a later notification overwrite the extras
        // of the earlier pending intent, since the intents differ only in extras. FLAG_IMMUTABLE
        // is required for targets on Android 12 and later.
        PendingIntent pi = PendingIntent.getActivity(activity, 0, oneKeyLogin, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotifyUtil notifyUtil = new NotifyUtil(activity, 1);
        // alert.title serves as both ticker and title, and alert.body as the text. Only the
        // "onNotify_session" action reaches this method, and only showNotify passes that action,
        // always with a non-null alert.
        notifyUtil.notify_normal_singline(pi, R.drawable.ic_notification, alert.title, alert.title, alert.body, true, true, true);
    }

    /**
     * 授权数据模型
     */
    private class AuthData implements Serializable {
        /**
         * Gson fills these fields from matching JSON keys; isWithinValidTime treats timestamp as
         * milliseconds and validTime as seconds.
         */
        String loginInfo;
        String sourceId;
        long timestamp;
        int validTime;
        String sessionId;
    }

    private AuthData parseAuthData(String data) {
        // A malformed payload makes Gson throw JsonSyntaxException, which none of the callers in
        // this class catch.
        return GSonHelper.getGSon().fromJson(data, AuthData.class);
    }

    /**
     * 构造授权页参数
     */
    private Bundle buildAuthBundle(AuthData data) {
        Bundle bundle = new Bundle();
        bundle.putString("loginInfo", data.loginInfo);
        // sourceId travels under the key "scan_result", and authType is fixed to "one_key_auth"
        // for both launch paths.
        bundle.putString("scan_result", data.sourceId);
        bundle.putLong("timestamp", data.timestamp);
        bundle.putInt("validTime", data.validTime);
        bundle.putString("authType", "one_key_auth");
        bundle.putString("sessionId", data.sessionId);
        return bundle;
    }

    private boolean isBodyEmpty(Alert alert) {
        return TextUtils.isEmpty(alert.body);
    }

    /**
     * 判断授权指令是否在有效时间内
     */
    private boolean isWithinValidTime(AuthData authData) {
        if (null == authData) {
            return false;
        }

        long timeStamp = authData.timestamp;
        int validTime = authData.validTime;

        // Example: timestamp = now − 30 000 ms and validTime = 60 gives 30 000 ≤ 60 000, so true;
        // at now − 61 000 it is false. A future timestamp gives a negative difference and counts
        // as valid.
        if ((System.currentTimeMillis() - timeStamp) <= validTime * 1000) {
            return true;
        } else {
            return false;
        }
    }

    /*********************************************保存手势密码完成后的逻辑处理*********************************************/

    private CustomInfo pendingInfo;

    /**
     * Runs on the main thread. The parked payload is handled only when the app is in the
     * foreground and an activity other than GestureCreateingActivity is on top; otherwise the
     * listener stays registered for the next event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(GestureGuideEvent event) {
        Activity topActivity = AppManager.getInstance().getCurrentActivity();
        if (topActivity != null && !BackgroundUtil.isBackground() && !(topActivity instanceof GestureCreateingActivity)) {
            {
                // Unregisters before handling, so later events are ignored; pendingInfo itself is
                // not cleared here.
                EventBus.getDefault().unregister(this);
                if (pendingInfo != null && pendingInfo.data != null) {

                    AuthData authData = parseAuthData(pendingInfo.data.toString());

                    checkAndHandleSession("onMessage_session", authData, topActivity, null);
                }
            }
        }
    }


    /**********************************************消息处理实现逻辑**********************************************/

    @Override
    public void onMessage(@NonNull CustomInfo iMessage) {

        Log4Utils.d(logTag, "iMessage=" + iMessage.toString());

        Activity topActivity = AppManager.getInstance().getCurrentActivity();
        // Foreground only; while in the background, showNotify handles the push instead.
        if (topActivity != null && !BackgroundUtil.isBackground()) {
            AnalysisCenter.onEvent(topActivity, "receive_auth_login_push");
            // 需要先保存手势密码
            if (topActivity instanceof GestureCreateingActivity) {
                // Only the newest parked payload is kept; a second push during gesture creation
                // overwrites the first. The isRegistered check matters because EventBus throws on
                // a second register of the same subscriber.
                pendingInfo = iMessage;
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                return;
            }

            if (iMessage.data == null) return;

            AuthData authData = parseAuthData(iMessage.data.toString());
            checkAndHandleSession("onMessage_session", authData, topActivity, null);
        }
    }

    @Override
    public void showNotify(@NonNull Alert alert, @NonNull CustomInfo iMessage) {
        if (isBodyEmpty(alert)) {
            return;
        }
        Activity topActivity = AppManager.getInstance().getCurrentActivity();

        // Continues only when the app is in the background and an activity still exists, since
        // that activity is the context for the pending intent and the notification.
        if (topActivity == null || !BackgroundUtil.isBackground()) {
            return;
        }

        AnalysisCenter.onEvent(topActivity, "receive_auth_login_push");

        if (iMessage != null && iMessage.data != null) {
            AuthData authData = parseAuthData(iMessage.data.toString());
            checkAndHandleSession("onNotify_session", authData, topActivity, alert);
        }
    }
}
