/*
 * Maps send-status codes between wchat integers and IMessage.SentStatus, with one method for each
 * direction.
 */
package com.dortefen.mobile.imlib.model.translator;

import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.imlib.model.message.IMessage;

/**
 * Description:IMessage SentStatus转化
 */
class ISentStatus {
    static IMessage.SentStatus translate(int sentStatus, boolean msgSendFailed) {
        // The failed flag wins over any status code, so for example code 3 with failed true still
        // gives FAILED.
        if (msgSendFailed) {
            return IMessage.SentStatus.FAILED;
        } else {
            IMessage.SentStatus sentStatu;
            switch (sentStatus) {
                case 0:
                case 1:
                    sentStatu = IMessage.SentStatus.SENDING;
                    break;
                case 2:
                    sentStatu = IMessage.SentStatus.FAILED;
                    break;
                case 3:
                    sentStatu = IMessage.SentStatus.SENT;
                    break;
                // Codes 4 and 6 give null, so callers must handle a null status. Unknown codes are
                // logged and treated as SENT.
                case 4:
                case 6:
                    sentStatu = null;
                    break;
                default:
                    Log4Utils.e("SentStatus", "没有找到对应发送状态");
                    sentStatu = IMessage.SentStatus.SENT;
                    break;
            }

            return sentStatu;
        }
    }

    static int translateToWChat(IMessage.SentStatus sentStatus){
        int value = 0;
        // Copies the enum's value when it is 1, 2 or 3; any other value is logged and becomes 0. A
        // null status throws here.
        switch (sentStatus.getValue()){
            case 1:
                value = 1;
                break;
            case 2:
                value = 2;
                break;
            case 3:
                value = 3;
                break;
            default:
                Log4Utils.e("SentStatus", "没有找到对应的微聊发送状态");
                break;
        }

        return value;
    }
}
