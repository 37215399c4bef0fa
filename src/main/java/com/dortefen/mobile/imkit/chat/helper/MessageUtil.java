/*
 * Turns message data into Chinese display labels: one method describes the conversation kind of a
 * message, the other names a numeric message type code.
 */
package com.dortefen.mobile.imkit.chat.helper;

import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.util.helper.OfficialAccountHelper;

class MessageUtil {


    /**
     * Private conversations are split into official account or one-to-one chat by asking
     * OfficialAccountHelper about the target id; any other conversation type is labelled group
     * chat.
     */
    public static String getConversationType(IMessage msg) {
        String type = "";
        if (msg.getConversationType() == IConversationType.PRIVATE) {
            type = OfficialAccountHelper.isOfficeUser(msg.getTargetId()) ? "公众号" : "单聊";
        } else {
            type = "群聊";
        }
        return type;
    }

    /**
     * Known codes are multiples of ten from 0 to 100; any other code, for example 15, matches no
     * case and returns the empty string.
     */
    static String getMessageTypeName(int type) {
        String name = "";
        switch (type) {
            case 0:
                name = "系统消息";
                break;
            case 10:
                name = "文字";
                break;
            case 20:
                name = "语音";
                break;
            case 30:
                name = "图片";
                break;
            case 40:
                name = "地理位置";
                break;
            case 50:
                name = "文件";
                break;
            case 60:
                name = "撤回";
                break;
            case 70:
                name = "命令消息";
                break;
            case 80:
                name = "名片";
                break;
            case 90:
                name = "通知";
                break;
            case 100:
                name = "神奇家消息";
            default:
                break;
        }
        return name;
    }


}
