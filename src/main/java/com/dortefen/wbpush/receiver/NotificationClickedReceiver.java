/*
 * Handles notification-click broadcasts. It rebuilds the clicked message from the JSON string
 * extra "push_message_model" and passes it to the push dispatcher. Broadcasts with any other
 * action are ignored.
 */
package com.dortefen.wbpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortefen.wbpush.handler.PushConstants;
import com.dortefen.wbpush.handler.PushDispatcher;
import com.dortefen.wbpush.parameter.bean.PushMessageModel;
import com.dortefen.wbpush.utils.PushUtils;

import org.json.JSONObject;

/**
 * 点击push时 交由SDK处理
 */
public class NotificationClickedReceiver extends BroadcastReceiver {
    private static final String TAG = NotificationClickedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            PushUtils.logDebug(TAG,"onReceive intent:"+intent.toString());
            // The action comparison ignores case; a null action never matches.
            if(PushConstants.NOTIFICATION_CLICK_ACTION.equalsIgnoreCase(intent.getAction())) {
                PushMessageModel pushMessage = new PushMessageModel();
                String messageModel = intent.getStringExtra("push_message_model");
                // Without the extra, an empty PushMessageModel is still dispatched.
                if(messageModel != null) {
                    JSONObject model = new JSONObject(messageModel);
                    pushMessage.decode(model);
                }
                PushDispatcher.getInstance().handleNotificationClick(context, pushMessage);
            }
        }catch (Exception e) {
            // A JSON parse error lands here before dispatch, so that click is only logged.
            PushUtils.logError(TAG,"onReceive error: " + e.toString());
        }
    }
}
