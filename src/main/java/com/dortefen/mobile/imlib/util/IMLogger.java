/*
 * Writes debug lines through MisLog, with each public method building one string. The message and
 * conversation methods share describe. It names an IMessage by message id and target id, and an
 * IConversation by target id and unread count, so the lines stay short.
 */
package com.dortefen.mobile.imlib.util;

import com.dortefen.mobile.imlib.model.conversation.IConversation;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.lib.log.MisLog;

import java.util.Collection;

/**
 * Debug log lines about messages and conversations: each one is named by its ids, not dumped whole.
 */
public class IMLogger {

    public static void d(String tag, String action, Object item) {
        MisLog.d(tag, action + " : " + describe(item));
    }

    /**
     * Any element type is accepted. describe picks the format for each element, so a mixed
     * collection still logs.
     */
    public static void dMsg(String tag, String action, Collection<?> messages) {
        MisLog.d(tag, action + " : " + describeAll(messages));
    }

    public static void dCon(String tag, String action, Collection<?> conversations) {
        MisLog.d(tag, action + " : " + describeAll(conversations));
    }

    public static void logGroupPositionInfo(Object positionInfo, String where) {
        MisLog.d("IMLogger", where + " , groupPositionInfo : " + positionInfo);
    }

    public static void logMentionReadStatus(Object readStatus, String where) {
        MisLog.d("IMLogger", where + " , mentionReadStatus : " + readStatus);
    }

    public static void logMessageCommand(String tag, Object command) {
        // Logs only the command's class name, never its content; a null command logs as "null".
        MisLog.d(tag, "command : " + (command == null ? "null" : command.getClass().getSimpleName()));
    }

    public static void logDynamicCardRefresh(String action, Object body) {
        MisLog.d("IMLogger", action + " : " + body);
    }

    private static String describeAll(Collection<?> items) {
        if (items == null) {
            return "null";
        }
        // Example: two messages give "size=2 [msgId=m1,targetId=t1] [msgId=m2,targetId=t1]". An
        // empty collection gives "size=0".
        StringBuilder sb = new StringBuilder("size=").append(items.size());
        for (Object item : items) {
            sb.append(" [").append(describe(item)).append(']');
        }
        return sb.toString();
    }

    private static String describe(Object item) {
        if (item instanceof IMessage) {
            IMessage message = (IMessage) item;
            return "msgId=" + message.getMessageId() + ",targetId=" + message.getTargetId();
        }
        if (item instanceof IConversation) {
            IConversation conversation = (IConversation) item;
            return "targetId=" + conversation.getTargetId() + ",unread=" + conversation.getUnReadMessageCount();
        }
        // Other objects use toString, and null becomes "null" instead of throwing.
        return String.valueOf(item);
    }
}
