/*
 * Receives Xiaomi push callbacks and turns them into calls on PushDispatcher. A register result
 * dispatches a "mi" status with the id on success. On failure it maps the result code to an error
 * and dispatches a failed status. Notification arrivals and pass-through messages are URL-decoded,
 * parsed into MessageInfo and wrapped in a PushMessageModel. When parsing yields nothing, a
 * fallback MessageInfo is built from the raw message. Clicks forward the raw content to
 * handleMessage. Command results only update fields and write a log line. Every handler catches
 * Exception and logs it, so no failure escapes to the caller.
 */
package com.dortefen.wbpush.suppliers.xiaomi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.R;
import com.dortefen.wbpush.handler.PushDispatcher;
import com.dortefen.wbpush.json.JsonUtils2;
import com.dortefen.wbpush.parameter.bean.MessageInfo;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.receiver.PushErrorMapper;
import com.dortefen.wbpush.utils.PushUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class XMMessageReceiver extends PushMessageReceiver {
    /**
     * The m* fields record the latest id, alias, topic, account and accept-time window seen by
     * this receiver instance. Of these, only mRegId is passed to the dispatcher; the rest feed log
     * text.
     */
    private String mRegId;
    private long mResultCode = -1L;
    private String mReason;
    private String mCommand;
    private String mMessage;
    private String mAlias;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;
    private String mAccount;

    private static final String TAG = XMMessageReceiver.class.getSimpleName();

    /**
     * Builds a new SimpleDateFormat on each call with the default locale and time zone. The
     * pattern uses hh, the 12-hour clock hour, and has no AM/PM marker. Its only use is to
     * timestamp log lines.
     */
    @SuppressLint("SimpleDateFormat")
    public static String getSimpleDate() {
        SimpleDateFormat df = new SimpleDateFormat("MM-dd hh:mm:ss");
        return df.format(new Date());
    }

    /**
     * Each recognised command builds its log text from a string resource. On success it uses the
     * first command argument, plus the second for accept-time. On failure it uses the SDK reason.
     * Nothing is dispatched, so command outcomes stay inside this receiver.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {

        try {
            PushUtils.logDebug(TAG, "onCommandResult is called. " + miPushCommandMessage.toString());
            String command = miPushCommandMessage.getCommand();
            List<String> arguments = miPushCommandMessage.getCommandArguments();
            // Arguments may be null or shorter than needed. Missing positions become null instead
            // of throwing, and the resource formatting then prints them as "null".
            String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
            String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
            String log = null;
            if ("register".equals(command)) {
                if (miPushCommandMessage.getResultCode() == 0L) {
                    // A successful register here only leaves log empty; the registration id itself
                    // is handled in onReceiveRegisterResult.
                    log = "";
                } else {
                    log = context.getString(R.string.wpush_register_fail);
                    PushUtils.logError(TAG, "COMMAND_REGISTER fail:" + log);

                }
            } else if ("set-alias".equals(command)) {
                if (miPushCommandMessage.getResultCode() == 0L) {
                    mAlias = cmdArg1;
                    log = context.getString(R.string.wpush_set_alias_success, mAlias);
                } else {
                    log = context.getString(R.string.wpush_set_alias_fail, miPushCommandMessage.getReason());
                }
            } else if ("unset-alias".equals(command)) {
                if (miPushCommandMessage.getResultCode() == 0L) {
                    mAlias = cmdArg1;
                    log = context.getString(R.string.wpush_unset_alias_success, mAlias);
                } else {
                    log = context.getString(R.string.wpush_unset_alias_fail, miPushCommandMessage.getReason());
                }
            } else if ("set-account".equals(command)) {
                if (miPushCommandMessage.getResultCode() == 0L) {
                    mAccount = cmdArg1;
                    log = context.getString(R.string.wpush_set_account_success, mAccount);
                } else {
                    log = context.getString(R.string.wpush_set_account_fail, miPushCommandMessage.getReason());
                }
            } else if ("unset-account".equals(command)) {
                if (miPushCommandMessage.getResultCode() == 0L) {
                    mAccount = cmdArg1;
                    log = context.getString(R.string.wpush_unset_account_success, mAccount);
                } else {
                    log = context.getString(R.string.wpush_unset_account_fail, miPushCommandMessage.getReason());
                }
            } else if ("subscribe-topic".equals(command)) {
                if (miPushCommandMessage.getResultCode() == 0L) {
                    mTopic = cmdArg1;
                    log = context.getString(R.string.wpush_subscribe_topic_success, mTopic);
                } else {
                    log = context.getString(R.string.wpush_subscribe_topic_fail, miPushCommandMessage.getReason());
                }
            } else if ("unsubscibe-topic".equals(command)) {
                if (miPushCommandMessage.getResultCode() == 0L) {
                    // A successful unsubscribe does not clear mTopic; the argument only appears in
                    // the log text.
                    log = context.getString(R.string.wpush_unsubscribe_topic_success, cmdArg1);
                } else {
                    log = context.getString(R.string.wpush_unsubscribe_topic_fail, miPushCommandMessage.getReason());
                }
            } else if ("accept-time".equals(command)) {
                if (miPushCommandMessage.getResultCode() == 0L) {
                    mStartTime = cmdArg1;
                    mEndTime = cmdArg2;
                    log = context.getString(R.string.wpush_set_accept_time_success, mStartTime, mEndTime);
                } else {
                    log = context.getString(R.string.wpush_set_accept_time_fail, miPushCommandMessage.getReason());
                }
            } else {
                // command error
                log = miPushCommandMessage.getReason();
                // Any command text not matched above ends here, with the SDK reason as the log
                // message.
                PushUtils.logError(TAG, "onCommandResult faild:" + getSimpleDate() + " log:" + log);
            }

            PushUtils.logDebug(TAG, "onCommandResult " + getSimpleDate() + " log:" + log);

        } catch (Exception e) {
            PushUtils.logError(TAG, "onCommandResult error: " + e.toString());

        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {


        try {
            PushUtils.logDebug(TAG, "onNotificationMessageArrived is called. " + message.toString());
            // When both are set, the topic wins and the alias is left unchanged; at most one field
            // is updated per message.
            if (!TextUtils.isEmpty(message.getTopic())) {
                mTopic = message.getTopic();
            } else if (!TextUtils.isEmpty(message.getAlias())) {
                mAlias = message.getAlias();
            }

            MessageInfo customContent = null;
            String data = message.getContent();

            // Empty content skips decoding and parsing, leaving customContent null so the fallback
            // below is used.
            if (!TextUtils.isEmpty(data)) {
                // The content is URL-decoded before it is parsed as JSON into MessageInfo.
                String customData = PushUtils.urlDecode(data);
                PushUtils.logDebug(TAG, "onNotificationMessageArrived customContent:" + customData);

                // Malformed JSON is caught here, so customContent stays null and the fallback
                // below still delivers the notification.
                try{
                    customContent = JsonUtils2.parseObject(customData, MessageInfo.class);
                }catch (Exception e) {
                    PushUtils.logError(TAG, "XMMessageReceiver onNotificationMessageArrived parseObject error:");
                }
            }

            PushMessageModel model = new PushMessageModel();
            model.pushType = "mi";
            model.isReceiver = true;
            model.messageType = Push.MessageType.Notify;
            model.description = message.getDescription();
            model.title = message.getTitle();
            // In the fallback, msgid comes from the SDK message id, the remaining string fields
            // are blank and custom_info_type is 0. passthrough takes PushUtils.mainProcessFlag
            // here but PushUtils.networkFlag in onReceivePassThroughMessage; that is the only
            // difference between the two fallbacks.
            if (customContent == null) {
                PushUtils.logDebug(TAG, "xm customContent is null or format error");
                MessageInfo serveMessage = new MessageInfo();
                serveMessage.msgid = message.getMessageId();
                // customer信息存放服务器下发的原始数据
                serveMessage.customer = message.toString();
                serveMessage.passthrough = PushUtils.mainProcessFlag;
                serveMessage.intent_uri = "";
                serveMessage.web_uri = "";
                serveMessage.appid = "";
                serveMessage.custom_info_type = 0;
                serveMessage.channel_id = "";
                serveMessage.channel_name = "";
                model.serveMessage = serveMessage;
            } else {
                model.serveMessage = customContent;
            }

            // A model is dispatched on every arrival that gets this far, whether its content came
            // from parsed JSON or from the fallback.
            PushDispatcher.getInstance().dispatchMessage(model);

        } catch (Exception e) {
            PushUtils.logError(TAG, "onNotificationMessageArrived error: " + e.toString());

        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        try {
            PushUtils.logDebug(TAG, "onNotificationMessageClicked is called. " + message.toString());

            if (!TextUtils.isEmpty(message.getTopic())) {
                mTopic = message.getTopic();
            } else if (!TextUtils.isEmpty(message.getAlias())) {
                mAlias = message.getAlias();
            }

            // Unlike the arrival and pass-through paths, nothing is decoded or parsed here; the
            // raw content goes to handleMessage with the title, the description and the "mi" tag.
            String encryptMsg = message.getContent();
            PushDispatcher.getInstance().handleMessage(context, Push.MessageType.Notify, encryptMsg, message.getTitle(), message.getDescription(), "mi");

        } catch (Exception e) {
            PushUtils.logError(TAG, "onNotificationMessageClicked error: " + e.toString());

        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        try {
            PushUtils.logDebug(TAG, "onReceivePassThroughMessage is called. " + miPushMessage.toString());
            // The content is also formatted into a string resource, purely for the debug log.
            PushUtils.logDebug(TAG, "onReceivePassThroughMessage log:" + context.getString(R.string.wpush_recv_passthrough_message, miPushMessage.getContent()));

            if (!TextUtils.isEmpty(miPushMessage.getTopic())) {
                mTopic = miPushMessage.getTopic();
            } else if (!TextUtils.isEmpty(miPushMessage.getAlias())) {
                mAlias = miPushMessage.getAlias();
            }

            MessageInfo customContent = null;
            String data = miPushMessage.getContent();
            if (!TextUtils.isEmpty(data)) {
                String customData = PushUtils.urlDecode(data);
                PushUtils.logDebug(TAG, "onReceivePassThroughMessage customContent:" + customData);

                try{
                    // A parse failure is caught and leaves customContent null, so the fallback
                    // below still delivers the message.
                    customContent = JsonUtils2.parseObject(customData, MessageInfo.class);
                }catch (Exception e) {
                    PushUtils.logError(TAG, "XMMessageReceiver onReceivePassThroughMessage parseObject error:");
                }
            }

            PushMessageModel model = new PushMessageModel();
            //保存push的种类
            model.pushType = "mi";
            model.isReceiver = true;
            // Apart from the fallback passthrough flag, this type is the only field that differs
            // from the model built in onNotificationMessageArrived.
            model.messageType = Push.MessageType.PassThrough;
            model.description = miPushMessage.getDescription();
            model.title = miPushMessage.getTitle();

            if (customContent == null) {
                PushUtils.logDebug(TAG, "xm customContent is null or format error");
                MessageInfo serveMessage = new MessageInfo();
                serveMessage.msgid = miPushMessage.getMessageId();
                // customer信息存放服务器下发的原始数据
                serveMessage.customer = miPushMessage.toString();
                serveMessage.passthrough = PushUtils.networkFlag;
                serveMessage.intent_uri = "";
                serveMessage.web_uri = "";
                serveMessage.appid = "";
                serveMessage.custom_info_type = 0;
                serveMessage.channel_id = "";
                serveMessage.channel_name = "";
                model.serveMessage = serveMessage;
            } else {
                model.serveMessage = customContent;
            }

            PushDispatcher.getInstance().dispatchMessage(model);
        } catch (Exception ex) {
            PushUtils.logError(TAG, "onReceivePassThroughMessage error: " + ex.toString());
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        try {
            PushUtils.logDebug(TAG, "onReceiveRegisterResult is called. " + miPushCommandMessage.toString());
            String command = miPushCommandMessage.getCommand();
            List<String> arguments = miPushCommandMessage.getCommandArguments();
            String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
            String log = null;
            // Only the register command with result 0 counts as success: the first argument is
            // stored as mRegId and dispatched with true.
            if ("register".equals(command)) {
                if (miPushCommandMessage.getResultCode() == 0L) {
                    mRegId = cmdArg1;
                    log = context.getString(R.string.wpush_register_success);
                    PushDispatcher.getInstance().dispatchStatus("mi", mRegId, true);
                    PushUtils.logDebug(TAG, "onReceiveRegisterResult " + log);
                } else {
                    log = context.getString(R.string.wpush_register_fail) + miPushCommandMessage.getReason();
                    // The long result code is mapped to an int error code. onError is reported
                    // first, then the false status is sent with whatever mRegId holds, which only
                    // the success branch above sets.
                    int errorCode = PushErrorMapper.mapErrorCode(miPushCommandMessage.getResultCode());
                    PushDispatcher.getInstance().onError(errorCode,
                            PushErrorMapper.getInstance().getErrorMessage(context, errorCode));
                    PushDispatcher.getInstance().dispatchStatus("mi", mRegId, false);
                    PushUtils.logError(TAG, "onReceiveRegisterResult fail" + log);
                }
            } else {
                // Any other command is handled like a failed register: the SDK reason is logged,
                // the mapped error goes to onError, then a false status is dispatched.
                log = miPushCommandMessage.getReason();
                int errorCode = PushErrorMapper.mapErrorCode(miPushCommandMessage.getResultCode());
                PushDispatcher.getInstance().onError(errorCode,
                        PushErrorMapper.getInstance().getErrorMessage(context, errorCode));
                PushDispatcher.getInstance().dispatchStatus("mi", mRegId, false);
                PushUtils.logError(TAG, "onReceiveRegisterResult error" + log);
            }

        } catch (Exception ex) {
            PushUtils.logError(TAG, "onReceiveRegisterResult error: " + ex.toString());
        }

    }

    /**
     * 系统版本与 targetSdkVersion 均不低于 23 时，将申请的权限转交给分发器
     *
     * @param context           上下文
     * @param allPermissionList 申请的所有权限
     */
    @Override
    public void onRequirePermissions(Context context, String[] allPermissionList) {
        // The super call runs before the version check, so it happens on every Android version.
        super.onRequirePermissions(context, allPermissionList);
        PushUtils.logDebug(TAG, "onRequirePermissions is called ");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {

            PushDispatcher.getInstance().dispatchPermissions(allPermissionList);
        }

    }
}
