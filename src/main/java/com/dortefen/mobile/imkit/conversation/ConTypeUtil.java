/*
 * Maps a conversation's target id and type to the kind name that the usage statistics record.
 */
package com.dortefen.mobile.imkit.conversation;

import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.conversation.IConversationUtil;

/**
 * The kind of a conversation as the usage statistics name it.
 */
public class ConTypeUtil {

    /**
     * The function account check comes first, so that conversation is "function" whatever its
     * type. Any type not listed falls to "private"; a DISCUSSION, for example, gives "group".
     */
    public static String getType(String targetId, int conversationType) {
        if (IConversationUtil.isFunctionParentAccount(targetId)) {
            return "function";
        }
        switch (conversationType) {
            case IConversationType.GROUP:
            case IConversationType.DISCUSSION:
                return "group";
            case IConversationType.APP_PUBLIC_SERVICE:
            case IConversationType.PUBLIC_SERVICE:
                return "official";
            case IConversationType.CUSTOMER_SERVICE:
                return "service";
            case IConversationType.SYSTEM:
            case IConversationType.PUSH_SERVICE:
                return "system";
            default:
                return "private";
        }
    }
}
