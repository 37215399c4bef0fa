/*
 * Handles two vivo push events. A notification click is unpacked into title, content, a config
 * string cut from the skip URI and the "customer" param, then passed to
 * PushDispatcher.handleVivoMessage. A new registration id is dispatched as vivo status.
 */
package com.dortefen.wbpush.suppliers.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.dortefen.wbpush.Push;
import com.dortefen.wbpush.handler.PushConstants;
import com.dortefen.wbpush.handler.PushDispatcher;
import com.dortefen.wbpush.utils.PushUtils;

import java.util.Map;

public class VPushMessageReceiver extends OpenClientPushMessageReceiver {

    private static final String TAG = VPushMessageReceiver.class.getSimpleName();

    @Override
    @Deprecated
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage notificationMessage) {
        if(notificationMessage != null){
            PushUtils.logDebug(TAG, "onNotificationMessageClicked for Vivo UPSNotificationMessage: " + notificationMessage.toString());
            String title = notificationMessage.getTitle();
            String content = notificationMessage.getContent();
            String skipContent = notificationMessage.getSkipContent();

            String configContent = "";
            PushUtils.logDebug(TAG, "UPSNotificationMessage skipContent:" + skipContent);

            if (!TextUtils.isEmpty(skipContent)) {
                if (TextUtils.isEmpty(PushConstants.SkipUriHolder.skipUriPrefix)) {
                    PushConstants.SkipUriHolder.skipUriPrefix = "push://" + context.getApplicationInfo().packageName + ":200/vpush?param=";
                    PushUtils.logDebug(TAG, " vivo uri = " + PushConstants.SkipUriHolder.skipUriPrefix);
                }

                int index = skipContent.indexOf(PushConstants.SkipUriHolder.skipUriPrefix);
                if(index != -1){
                    configContent = skipContent.substring(index+PushConstants.SkipUriHolder.skipUriPrefix.length());
                    PushUtils.logDebug(TAG, "UPSNotificationMessage configContent: " + configContent);
                }else{
                    PushUtils.logError(TAG, "skipContent 格式错误");
                }
            }

            Map<String,String> param = notificationMessage.getParams();
            String customContent = "";
            if(param != null && param.size() > 0){
                PushUtils.logDebug(TAG, "UPSNotificationMessage param: " + param.toString());
                if(param.containsKey("customer")){
                    // Concatenation turns a null map value into the text "null", which the check
                    // below treats the same as an empty value.
                    customContent += param.get("customer");
                }
            }else{
                PushUtils.logDebug(TAG, "getParams is null");
            }

            // Only skip type 4 needs customContent. A type-4 click without it returns before
            // dispatch, while clicks of any other skip type are dispatched even with customContent
            // empty.
            if (notificationMessage.getSkipType() == 4 && (TextUtils.isEmpty(customContent) || "null".equals(customContent))) {
                PushUtils.logError(TAG, "onNotificationMessageClicked, customContent is empty.");
                return;
            }

            PushDispatcher.getInstance().handleVivoMessage(context, Push.MessageType.Notify, title, content, configContent,
                    customContent);
        }else{
            PushUtils.logError(TAG, "UPSNotificationMessage is null");
        }
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        PushUtils.logDebug(TAG,"regId:" + regId);
        // Every id received is dispatched with a true flag; this receiver has no failure path for
        // registration.
        PushDispatcher.getInstance().dispatchStatus("vivo", regId, true);
    }
}
