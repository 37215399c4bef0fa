/*
 * Commands are carried as JSON text in the extra "WLOG_CMD_INFO" of an intent limited to the app's
 * own package. The intent is broadcast only when the package manager reports a matching receiver.
 * Binding user info sends a type-0 WLogMessage. handleUploadMessage recognizes upload push
 * messages and forwards them with cmd_type 1.
 */
package com.dortefen.wbpush.wlog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.dortefen.wbpush.message.WLogMessage;
import com.dortefen.wbpush.utils.PushUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that forwards log commands as a broadcast with action "com.dortefen.wlog.cmd". Nothing is
 * sent until setContext has given it a non-null context.
 */
public class WLogLogic {
    /**
     * volatile makes a context set on one thread visible to callers on other threads. Every send
     * path checks it for null again.
     */
    private volatile Context context;
    private WLogLogic() {
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final WLogLogic INSTANCE = new WLogLogic();
    }

    public static WLogLogic getInstance() {
        return WLogLogic.SingletonHolder.INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void bindUserInfo(String userInfo) {
        PushUtils.logDebug("WLogLogic", "bindUserInfo:" + userInfo);
        // Null or empty strings are dropped silently. A valid value is wrapped in a one-element
        // list.
        if (!TextUtils.isEmpty(userInfo)) {
            List<String> userInfos = new ArrayList<>();
            userInfos.add(userInfo);
            bindUserInfos(userInfos);
        }
    }

    public void bindUserInfos(List<String> userInfos) {
        if (context == null) {
            PushUtils.logDebug("WLogLogic", "bindUserInfo: context is null");
            return;
        }
        if (userInfos == null || userInfos.size() <= 0) {
            PushUtils.logDebug("WLogLogic", "bindUserInfo: userInfos is null");
            return;
        }
        WLogMessage wlogMessage = new WLogMessage();
        // Type 0 is the value used here for user-info binding; fillJson then writes the message
        // fields into sendJson.
        wlogMessage.setType(0);
        wlogMessage.setUserInfos(userInfos);
        JSONObject sendJson = new JSONObject();
        wlogMessage.fillJson(sendJson);
        Intent sendIntent = buildIntent(sendJson.toString());
        sendWLogBroadcast(sendIntent);
    }

    private void sendCommand(String cmdInfo) {
        if (context == null) {
            PushUtils.logDebug("WLogLogic", "uploadFile: context is null");
            return;
        }
        Intent sendIntent = buildIntent(cmdInfo);
        sendWLogBroadcast(sendIntent);
    }

    private Intent buildIntent(String cmdInfo) {
        Intent intent = new Intent();
        intent.setAction("com.dortefen.wlog.cmd");
        // setPackage restricts delivery to receivers in this app's own package.
        intent.setPackage(PushUtils.getAppPackageName(context));
        intent.putExtra("WLOG_CMD_INFO", cmdInfo);
        return intent;
    }


    private void sendWLogBroadcast(Intent intent) {
        if (context == null) {
            PushUtils.logDebug("WLogLogic", "sendWLogBroadcast: context is null");
            return;
        }
        // The broadcast is skipped when no receiver is registered for the action in the package.
        if (intent != null && isExistBroadcastReceivers(intent)) {
            try {
                context.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
                PushUtils.logDebug("WLogLogic", "isExistBroadcastReceivers:" + e.getMessage());
            }
        } else {
            PushUtils.logDebug("WLogLogic", "sendWLogBroadcast: intent is null");
        }
    }

    private boolean isExistBroadcastReceivers(Intent intent) {
        if (context == null) {
            PushUtils.logDebug("WLogLogic", "isExistBroadcastReceivers: context is null");
            return false;
        }
        if (intent == null) {
            PushUtils.logDebug("WLogLogic", "isExistBroadcastReceivers: intent is null");
            return false;
        }
        try {
            // queryBroadcastReceivers reports receivers declared in the manifest. A receiver
            // registered only at runtime is not found, so no broadcast is sent in that case.
            List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            if (list == null || list.isEmpty()) {
                return false;
            } else {
                PushUtils.logDebug("WLogLogic", "isExistBroadcastReceivers: true");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            PushUtils.logDebug("WLogLogic", "isExistBroadcastReceivers:" + e.getMessage());
            return false;
        }
    }

    /**
     * Returns true only when customContent is a JSON object whose msg_type is "wlog_upload_msg".
     * True means the message was recognized, not that a broadcast went out: with a null context it
     * still returns true. For example, {"msg_type":"wlog_upload_msg"} is sent as
     * {"msg_type":"wlog_upload_msg","cmd_type":1}.
     */
    public boolean handleUploadMessage(String customContent) {
        boolean isPushLog = false;
        if (!TextUtils.isEmpty(customContent)) {
            try {
                JSONObject customContentObject = new JSONObject(customContent);
                if (customContentObject.has("msg_type")) {
                    String messageType = customContentObject.optString("msg_type");
                    if("wlog_upload_msg".equals(messageType)) {
                        // cmd_type is added to the original object, replacing any existing value;
                        // all other fields pass through unchanged.
                        customContentObject.put("cmd_type", 1);
                        WLogLogic.getInstance().sendCommand(customContentObject.toString());
                        isPushLog = true;
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON leaves the result false.
                e.printStackTrace();
            }
        }
        return isPushLog;
    }
}
