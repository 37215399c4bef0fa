/*
 * Turns incoming push payloads into listener callbacks and, for notification clicks, into app
 * navigation. A single lazily created instance implements every listener interface itself and
 * forwards each call to whichever delegate was registered through its setters; a call is dropped
 * when no delegate is set. The two handle methods build a PushMessageModel, fill its serveMessage
 * from parsed JSON or from a default MessageInfo, and dispatch it. For Notify messages they then
 * hand off to handleNotificationClick, which runs on the ThreadPool. There a click is checked
 * against the app id and a list of seen message ids, reported, and then opens an intent URI, a web
 * URI or the launcher activity. init sets appContext, which setDebugLogging passes to the logger,
 * so init should run first.
 */
package com.dortefen.wbpush.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.Push.PushMessage;
import com.dortefen.wbpush.json.JsonUtils2;
import com.dortefen.wbpush.parameter.bean.ArriveReportParameter;
import com.dortefen.wbpush.parameter.bean.BeanUitls;
import com.dortefen.wbpush.parameter.bean.MessageInfo;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.receiver.ErrorListener;
import com.dortefen.wbpush.receiver.MessageListener;
import com.dortefen.wbpush.receiver.NotificationClickListener;
import com.dortefen.wbpush.receiver.NotificationStatusListener;
import com.dortefen.wbpush.receiver.PermissionRequestListener;
import com.dortefen.wbpush.receiver.RegistrationStatusListener;
import com.dortefen.wbpush.storage.PushConfig2;
import com.dortefen.wbpush.utils.GzipUtil;
import com.dortefen.wbpush.utils.PushUtils;
import com.dortefen.wbpush.utils.ThreadPool;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;

import java.io.IOException;
import java.util.ArrayList;

public class PushDispatcher implements ErrorListener, MessageListener, RegistrationStatusListener,
        NotificationClickListener, PermissionRequestListener, NotificationStatusListener {
    /**
     * Shared tag for every log call in this class; the anonymous logger and the click task read it
     * through getTag.
     */
    private static final String TAG = "b";
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile PushDispatcher instance;
    /**
     * Messages already seen by click handling; an entry is added for each distinct message id.
     * Click tasks run on pool threads, so isDuplicate locks on this list.
     */
    private final ArrayList<PushMessage> receivedMessages = new ArrayList<>();
    /**
     * Set only by init and null until then; it is the application context, not the one passed in.
     */
    private Context appContext;
    /**
     * Delegates for each callback interface, any of which may be null; each forwarding method
     * reads its delegate at call time and does nothing when it is null.
     */
    private ErrorListener errorListener;
    private MessageListener messageListener;
    private RegistrationStatusListener statusListener;
    private NotificationClickListener clickListener;
    private PermissionRequestListener permissionListener;
    private NotificationStatusListener notificationStatusListener;

    /**
     * Private so instances come only from getInstance.
     */
    private PushDispatcher() {
    }

    static String getTag() {
        return TAG;
    }

    /**
     * The outer null check skips locking once the instance exists; the inner one stops two threads
     * that both saw null from creating two instances.
     */
    public static PushDispatcher getInstance() {
        if (instance == null) {
            synchronized (PushDispatcher.class) {
                if (instance == null) {
                    instance = new PushDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Any exception from either step is caught and logged, so init never throws; if
     * getApplicationContext fails, appContext keeps its previous value.
     */
    public void init(Context context) {
        try {
            appContext = context.getApplicationContext();
            PushUtils.initLauncherIconId(appContext);
        } catch (Exception e) {
            PushUtils.logError(TAG,
                    "PushInternal initLauncherActivityNameAndIcon with exception :" + e.toString());
        }
    }

    /**
     * true installs an adapter that routes SDK log lines to PushUtils.logDebug; false passes null
     * to Logger.setLogger. Both pass appContext, so this should follow init.
     */
    public void setDebugLogging(boolean debugLogging) {
        if (debugLogging) {
            LoggerInterface loggerInterface = new LoggerInterface() {

                @Override
                public void setTag(String tag) {
                    // ignore
                }

                @Override
                public void log(String content, Throwable t) {
                    // The throwable's text is appended straight after the content, with no
                    // separator.
                    PushUtils.logDebug(getTag(), content + t.toString());
                }

                @Override
                public void log(String content) {
                    PushUtils.logDebug(getTag(), "mi debug" + content);
                }
            };
            Logger.setLogger(appContext, loggerInterface);
        } else {
            Logger.setLogger(appContext, null);
        }
    }

    /**
     * configContent holds the MessageInfo JSON and is parsed as is, with no URL decoding, unlike
     * handleMessage; customContent arrives separately and is stored as the customer field once it
     * has been read.
     */
    public void handleVivoMessage(Context context, Push.MessageType messageType, String title,
                                  String description, String configContent, String customContent) {
        PushUtils.logDebug(TAG,
                "handleMessage pushType: vivo, messageType:" + messageType + ",title:" + title +
                        ",description:" + description + ", configContent:" + configContent + ", customContent:" +
                        customContent);
        PushMessageModel pushMessageModel = new PushMessageModel();
        pushMessageModel.title = title;
        pushMessageModel.description = description;
        pushMessageModel.messageType = messageType;
        pushMessageModel.isReceiver = true;
        pushMessageModel.pushType = "vivo";

        MessageInfo messageInfo = parseMessageInfo(configContent);
        if (messageInfo != null) {
            // When the parsed info says isGzip, customContent is read as Base64 of gzip bytes and
            // turned back into a String; on IOException customer becomes empty and the message is
            // still dispatched.
            if (messageInfo.isGzip) {
                try {
                    messageInfo.customer = new String(GzipUtil.decompress(Base64.decode(customContent, Base64.DEFAULT)));
                } catch (IOException exception) {
                    messageInfo.customer = "";
                    PushUtils.logError(TAG, "customContent cannot be decompressed with the exception of " +
                            exception.getMessage());
                }
            } else {
                messageInfo.customer = customContent;
            }
        } else {
            // Fallback when configContent does not parse: the raw customContent becomes customer,
            // the id, URI and channel fields are empty strings rather than null, and passthrough
            // takes PushUtils.mainProcessFlag.
            PushUtils.logError(TAG, "handleMessage customContent is null or format error");
            messageInfo = new MessageInfo();
            messageInfo.msgid = "";
            messageInfo.customer = customContent;
            messageInfo.passthrough = PushUtils.mainProcessFlag;
            messageInfo.intent_uri = "";
            messageInfo.web_uri = "";
            messageInfo.appid = "";
            messageInfo.custom_info_type = 0;
            messageInfo.channel_id = "";
            messageInfo.channel_name = "";
        }
        pushMessageModel.serveMessage = messageInfo;
        // Every message reaches the message listener first; only Notify messages go on to the
        // click path, which runs asynchronously.
        dispatchMessage(pushMessageModel);
        if (messageType == Push.MessageType.Notify) {
            handleNotificationClick(context, pushMessageModel);
        }
    }

    /**
     * Here customContent carries the whole MessageInfo as URL-encoded JSON, and pushType is passed
     * through from the caller instead of being fixed.
     */
    public void handleMessage(Context context, Push.MessageType messageType, String customContent, String title,
                              String description, String pushType) {
        PushUtils.logDebug(TAG, "handleMessage pushType: " + pushType +
                ", messageType:" + messageType + ",title:" + title + ",description:" + description);
        PushMessageModel pushMessageModel = new PushMessageModel();
        pushMessageModel.title = title;
        pushMessageModel.description = description;
        pushMessageModel.messageType = messageType;
        pushMessageModel.isReceiver = true;
        pushMessageModel.pushType = pushType;

        MessageInfo messageInfo = decodeMessageInfo(customContent);
        // Same default MessageInfo as in handleVivoMessage, so both paths give later code non-null
        // fields.
        if (messageInfo == null) {
            PushUtils.logError(TAG, "handleMessage customContent is null or format error");
            messageInfo = new MessageInfo();
            messageInfo.msgid = "";
            messageInfo.customer = customContent;
            messageInfo.passthrough = PushUtils.mainProcessFlag;
            messageInfo.intent_uri = "";
            messageInfo.web_uri = "";
            messageInfo.appid = "";
            messageInfo.custom_info_type = 0;
            messageInfo.channel_id = "";
            messageInfo.channel_name = "";
        }
        pushMessageModel.serveMessage = messageInfo;
        dispatchMessage(pushMessageModel);
        if (messageType == Push.MessageType.Notify) {
            handleNotificationClick(context, pushMessageModel);
        }
    }

    /**
     * No empty check and no exception handling here, unlike decodeMessageInfo; the caller treats a
     * null result as a parse failure.
     */
    private MessageInfo parseMessageInfo(@NonNull String serveMessage) {
        return JsonUtils2.fromJson(serveMessage, MessageInfo.class);
    }

    /**
     * Null or empty input returns null without parsing; otherwise the text is URL-decoded and then
     * parsed. Any parse exception is logged and turned into null, so the caller falls back to its
     * default.
     */
    private MessageInfo decodeMessageInfo(String customContent) {
        if (!TextUtils.isEmpty(customContent)) {
            String customStr = PushUtils.urlDecode(customContent);
            PushUtils.logDebug(TAG, "decodeMessageInfo customContent:" + customStr);
            try {
                return JsonUtils2.fromJson(customStr, MessageInfo.class);
            } catch (Exception e) {
                PushUtils.logError(TAG, "decodeMessageInfo parseObject error:");
            }
        }
        return null;
    }

    /**
     * 通知栏被点击
     */
    public void handleNotificationClick(Context context, PushMessageModel messageModel) {
        // Runs off the caller's thread. Every step is inside one try, so a failure at any point is
        // only logged and ends the task.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (messageModel == null || messageModel.serveMessage == null) {
                        return;
                    }
                    // Guard clauses come before conversion because the checks below read
                    // serveMessage.appid.
                    PushMessage pushMessage = BeanUitls.convertToPushMessage(messageModel);

                    // The app id check comes before the duplicate check, so a rejected message is
                    // never recorded in receivedMessages.
                    if (!PushConfig2.getInstance().isAppIdMatched(context, messageModel.serveMessage.appid)) {
                        PushUtils.logError(getTag(), "messageId: " + pushMessage.messageID +
                                ",该消息不进行回调处理，原因appid和服务端提供的不一致!");
                        return;
                    }
                    // The first click for an id records it; a later click with the same id, in any
                    // letter case, is dropped before the callback and the report.
                    if (isDuplicate(pushMessage)) {
                        PushUtils.logDebug(getTag(), "messageId: " +
                                pushMessage.messageID + ",VPUSH click 相同的msgid 消息 丢弃!");
                        return;
                    }
                    // 通知栏消息点击回调
                    dispatchClicked(pushMessage);
                    // 上报点击结果
                    reportOperate(pushMessage, ArriveReportParameter.OperateType.CLICK, messageModel.pushType, context);
                    // 内容类型为 2 时不跳转
                    if (pushMessage.messageContentType == 2) {
                        return;
                    }
                    // 点击过后就可以进行跳转了
                    PushUtils.logDebug(getTag(), "onReceive: 开始进行跳转");
                    // Navigation happens only when PushUtils.secureMode is true; otherwise the
                    // click is still reported but nothing opens.
                    if (PushUtils.secureMode) {
                        PushUtils.logDebug(getTag(), "onReceive intentUrl:" + pushMessage.intentUri + " webUrl:" +
                                pushMessage.webUri);
                        // 先匹配 intent
                        if (!TextUtils.isEmpty(pushMessage.intentUri)) {
                            openActivity(context, pushMessage.intentUri);
                        } else if (!TextUtils.isEmpty(pushMessage.webUri)) {
                            openWeb(context, pushMessage.webUri);
                        } else {
                            PushUtils.logDebug(getTag(), "onReceive: intentUrl和webUrl都没匹配到,准备调起应用");
                            openApplication(context, pushMessage.pushType);
                        }
                    } else {
                        PushUtils.logDebug(getTag(), "onReceive: 不进入点击");
                    }
                } catch (Exception e) {
                    PushUtils.logError(getTag(), "onReceive error: " + e.toString());
                }
            }
        });
    }

    /**
     * Each forwarding method below passes the call to its delegate or drops it when the delegate
     * is null.
     */
    @Override
    public void onError(int errorCode, String message) {
        if (errorListener != null) {
            errorListener.onError(errorCode, message);
        }
    }

    @Override
    public void onNotificationStatus(int status) {
        if (notificationStatusListener != null) {
            notificationStatusListener.onNotificationStatus(status);
        }
    }

    @Override
    public void dispatchMessage(PushMessageModel message) {
        if (messageListener != null) {
            messageListener.dispatchMessage(message);
        }
    }

    /**
     * Click and arrival reports go through the message listener; with none set, reports are
     * silently dropped.
     */
    @Override
    public void reportOperate(PushMessage msg, ArriveReportParameter.OperateType type, String pushType, Context context) {
        if (messageListener != null) {
            messageListener.reportOperate(msg, type, pushType, context);
        }
    }

    @Override
    public void dispatchStatus(String pushType, String token, boolean success) {
        if (statusListener != null) {
            statusListener.dispatchStatus(pushType, token, success);
        }
    }

    @Override
    public void dispatchClicked(PushMessage msg) {
        if (clickListener != null) {
            clickListener.dispatchClicked(msg);
        }
    }

    @Override
    public void dispatchPermissions(String[] permissions) {
        if (permissionListener != null) {
            permissionListener.dispatchPermissions(permissions);
        }
    }

    /**
     * Each setter replaces the previous delegate; passing null unregisters it.
     */
    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public void setStatusListener(RegistrationStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setClickListener(NotificationClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPermissionListener(PermissionRequestListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    public void setNotificationStatusListener(NotificationStatusListener statusListener) {
        this.notificationStatusListener = statusListener;
    }

    /**
     * 是否属于重复推送，不重复时记录下来
     */
    private boolean isDuplicate(PushMessage message) {
        // A linear scan over all recorded ids. The check and the add sit in one synchronized
        // block, so two threads with the same id cannot both pass. Example: with "ABC" recorded,
        // "abc" matches through equalsIgnoreCase, returns true and is not added.
        boolean duplicate = false;
        synchronized (receivedMessages) {
            for (PushMessage item : receivedMessages) {
                if (message.messageID.equalsIgnoreCase(item.messageID)) {
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate) {
                receivedMessages.add(message);
            }
        }
        return duplicate;
    }

    /**
     * 调起 intent_uri 对应的 activity
     */
    private void openActivity(Context context, String intent_uri) {
        PushUtils.logDebug(TAG, "openActivity with intentUri: " + intent_uri);
        // 跳转到对应页面之前已经确认过对应 AppId 与 vpush 内部配置一致
        if (context != null && !TextUtils.isEmpty(intent_uri)) {
            try {
                // setSelector(null) drops any selector carried in the URI, so resolution uses the
                // parsed intent itself. setFlags replaces any flags from the URI with NEW_TASK,
                // which is needed because the context may not be an activity. A null
                // resolveActivity result is logged instead of calling startActivity.
                Intent itent = Intent.parseUri(intent_uri, Intent.URI_INTENT_SCHEME);
                itent.setSelector(null);
                itent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName componentName = itent.resolveActivity(context.getPackageManager());
                if (componentName != null) {
                    context.startActivity(itent);
                } else {
                    PushUtils.logError(TAG, "openActivity 不存在对应的 Activity");
                }
            } catch (Exception e) {
                PushUtils.logError(TAG, "openActivity with error:" + e.toString());
            }
        }
    }

    /**
     * 通过 ACTION_VIEW 打开 web_uri
     */
    private void openWeb(Context context, String web_uri) {
        PushUtils.logDebug(TAG, "openWeb with webUri: " + web_uri);
        // 跳转到对应页面之前已经确认过对应 AppId 与 vpush 内部配置一致
        if (context != null && !TextUtils.isEmpty(web_uri)) {
            try {
                // An implicit VIEW intent with no resolve check; if nothing handles it,
                // startActivity throws ActivityNotFoundException, which is caught and logged.
                Intent itent = new Intent();
                itent.setAction("android.intent.action.VIEW");
                itent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri content_url = Uri.parse(web_uri);
                itent.setData(content_url);
                context.startActivity(itent);
            } catch (Exception e) {
                PushUtils.logError(TAG, "onReceive IllegalArgumentException:" + e.toString());
            }
        }
    }

    /**
     * 调起主 activity
     */
    private void openApplication(Context context, String pushType) {
        PushUtils.logDebug(TAG, "openApplication with pushType = " + pushType);
        String packageName = PushUtils.getAppPackageName(context);
        if (TextUtils.isEmpty(packageName)) {
            PushUtils.logError(TAG, "openApplication: 获取不到包名，无法调起应用");
            return;
        }
        if (TextUtils.isEmpty(PushUtils.launcherActivityName)) {
            PushUtils.logError(TAG, "openApplication: 获取不到 MainActivityName，无法调起应用");
            return;
        }
        PushUtils.logDebug(TAG, "openApplication 包名：" + PushUtils.getAppPackageName(context) +
                "，MainActivityName：" + PushUtils.launcherActivityName);
        // An explicit MAIN/LAUNCHER intent for the app's own launcher activity, as a home screen
        // launch would build.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(PushUtils.getAppPackageName(context), PushUtils.launcherActivityName);
        // Only the push type compared here gets NEW_TASK alone; all others also get
        // RESET_TASK_IF_NEEDED, which lets the system reset an existing task when it brings it
        // forward.
        if (pushType.equalsIgnoreCase("oppo")) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        context.startActivity(intent);
    }

}
