/*
 * Derives a presence code from a conversation's counterpart user and reduces it to an online flag.
 * getUserStatus maps the user's status string to a LineStatus constant, and isOnline builds on it,
 * counting ONLINE and BUSY as online.
 */
package com.dortefen.mobile.imlib.line;

import com.dortefen.mobile.imlib.model.LineStatus;
import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.user.IMUser;

/**
 * 描述：在线状态判断工具类
 */
public class OnLineHelper {

    public static int getUserStatus(IConversation conversation) {
        // 群聊会话（类型 3）按离线处理
        if (conversation == null || conversation.getConversationType() == IConversationType.GROUP) {
            return LineStatus.OFFLINE;
        } else {
            IMUser imUser = conversation.getFromUser();
            // OFFLINE stays the result when there is no user or no status string; the strings "0"
            // to "3" map in turn to ONLINE, OFFLINE, LOGOUT and BUSY.
            int lineStatus = LineStatus.OFFLINE;
            if (null != imUser && null != imUser.userStatus) {
                switch (imUser.userStatus) {
                    case "0":
                        lineStatus = LineStatus.ONLINE;
                        break;
                    case "1":
                        lineStatus = LineStatus.OFFLINE;
                        break;
                    case "2":
                        lineStatus = LineStatus.LOGOUT;
                        break;
                    case "3":
                        lineStatus = LineStatus.BUSY;
                        break;
                    // Any other string, for example "7", is treated as ONLINE rather than OFFLINE.
                    default:
                        lineStatus = LineStatus.ONLINE;
                        break;
                }
            }
            return lineStatus;
        }
    }

    /**
     * 只有在线和忙碌才视为在线
     */
    public static boolean isOnline(IConversation conversation) {
        // A group conversation is therefore never online, because getUserStatus returns OFFLINE
        // for it.
        int lineStatus = OnLineHelper.getUserStatus(conversation);
        if (lineStatus == LineStatus.ONLINE || lineStatus == LineStatus.BUSY) {
            return true;
        } else {
            return false;
        }
    }
}
