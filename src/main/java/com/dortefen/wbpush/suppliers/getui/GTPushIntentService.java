/*
 * Receives callbacks from the Getui SDK. The client id is reported to the dispatcher under push
 * type "gt". Pass-through payloads are converted into a PushMessageModel and dispatched.
 * Notification arrival and clicks are only logged, and the pid and command-result callbacks do
 * nothing.
 */
package com.dortefen.wbpush.suppliers.getui;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.handler.PushDispatcher;
import com.dortefen.wbpush.json.JsonUtils2;
import com.dortefen.wbpush.parameter.bean.GTMessageInfo;
import com.dortefen.wbpush.parameter.bean.MessageInfo;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.utils.PushUtils;

/**
 * func:个推IntentService
 */
public class GTPushIntentService extends GTIntentService {
    private static final String TAG = GTPushIntentService.class.getSimpleName();


    public GTPushIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int i) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // 返回唯一标识用户的cid
        PushUtils.logDebug(TAG, "gt clientid: " + clientid);
        // Passes the client id to the dispatcher with push type "gt" and a true flag.
        PushDispatcher.getInstance().dispatchStatus("gt", clientid, true);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        try {
            byte[] payload = gtTransmitMessage.getPayload();
            String taskId = gtTransmitMessage.getTaskId();
            String messageId = gtTransmitMessage.getMessageId();
            PushUtils.logDebug(TAG, "taskid:" + taskId + " messageid:" + messageId);
            GTMessageInfo gtMessageInfo = null;
            // The payload bytes are decoded with the platform default charset, then URL-decoded by
            // PushUtils.
            String customContent = PushUtils.urlDecode(new String(payload));
            if (!TextUtils.isEmpty(customContent)) {
                PushUtils.logDebug(TAG, "receive payload : " + customContent);
                try {
                    // 透传内容解析成GTMessageInfo
                    gtMessageInfo = JsonUtils2.fromJson(customContent, GTMessageInfo.class);
                } catch (Exception e) {
                    // A parse failure leaves gtMessageInfo null, which sends the message down the
                    // raw-text branch below.
                    PushUtils.logError(TAG, "parse gt MessageInfo exception: " + e.toString());
                }
            }
            PushMessageModel pushMessageModel = new PushMessageModel();
            pushMessageModel.pushType = "gt";
            pushMessageModel.isReceiver = true;
            pushMessageModel.messageType = Push.MessageType.PassThrough;
            // Only a payload that parsed with a non-null custom_content uses its title and
            // content. Any other payload, including valid JSON without custom_content, is wrapped
            // whole into MessageInfo.customer.
            if (gtMessageInfo != null && gtMessageInfo.custom_content != null) {
                pushMessageModel.description = gtMessageInfo.content;
                pushMessageModel.title = gtMessageInfo.title;
                pushMessageModel.serveMessage = gtMessageInfo.custom_content;
            } else {
                PushUtils.logDebug(TAG, "gt customContent is null or format error");
                pushMessageModel.description = "";
                pushMessageModel.title = "";
                MessageInfo messageInfo = new MessageInfo();
                // The Getui message id becomes msgid so the raw message stays identifiable. The
                // remaining fields are set to empty strings or 0 rather than left null.
                messageInfo.msgid = messageId;
                messageInfo.customer = customContent;
                // The passthrough field takes PushUtils.networkFlag, not a value from the payload.
                messageInfo.passthrough = PushUtils.networkFlag;
                messageInfo.intent_uri = "";
                messageInfo.web_uri = "";
                messageInfo.appid = "";
                messageInfo.custom_info_type = 0;
                messageInfo.channel_id = "";
                messageInfo.channel_name = "";
                pushMessageModel.serveMessage = messageInfo;
            }
            PushDispatcher.getInstance().dispatchMessage(pushMessageModel);
        } catch (Exception e) {
            // Any failure, such as a null payload, is caught here and nothing is dispatched for
            // that message.
            PushUtils.logError(TAG, "gt passthrough exception: " + e.toString());
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        PushUtils.logDebug(TAG, "online = " + b);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        if (gtNotificationMessage != null) {
            // 通知栏消息到达不处理
            PushUtils.logDebug(TAG, "gt onNotificationMessageArrived: " + gtNotificationMessage.getContent());
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        if (gtNotificationMessage != null) {
            // 通知栏消息点击不处理
            PushUtils.logDebug(TAG, "gt onNotificationMessageClicked: " + gtNotificationMessage.getContent());
        }
    }
}
