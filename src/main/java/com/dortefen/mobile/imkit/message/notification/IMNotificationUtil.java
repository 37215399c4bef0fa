/*
 * Builds the text shown in the notification bar for an incoming chat message: a calendar summary,
 * the digest with a sender prefix, the notification title and the conversation name. Names come
 * from two places: the user attached to the message body (read by getSenderName) and the user
 * record that IMUserHelper looks up by id. A private chat or a message type gets a specific title,
 * while a group chat falls back from the group record to the sender and then to the fixed default
 * title "美事". Every method is static and stateless.
 */
package com.dortefen.mobile.imkit.message.notification;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imkit.utils.ChatDateUtils;
import com.dortefen.mobile.imlib.model.conversation.IConversationType;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.IMessageCalendarHelperBody;
import com.dortefen.mobile.imlib.model.message.IMessageTopicNoticeBody;
import com.dortefen.mobile.imlib.model.message.dynamic.IMessageDynamicCardBody;
import com.dortefen.mobile.imlib.model.user.IMUser;
import com.dortefen.mobile.imlib.util.helper.IMUserHelper;

/**
 * 收到消息时通知栏展示内容
 */
public class IMNotificationUtil {

    private static final String EMPTY_STRING = "";


    /**
     * 生产日程消息的Digest
     *
     * @param body
     * @return
     */
    static String buildCalendarDigest(@NonNull IMessageCalendarHelperBody body) {
        StringBuilder builder = new StringBuilder();
        // Types 1, 2 and 3 get the invite, cancel and reminder prefixes; every other value,
        // including 4 and 5, gets the change prefix.
        if (body.calendarType == 1) {
            builder.append("[日程邀请] ");
        } else if (body.calendarType == 2) {
            builder.append("[日程取消] ");
        } else if (body.calendarType == 3) {
            builder.append("[日程提醒] ");
        } else {
            builder.append("[日程变更] ");
        }
        builder.append(body.topic);
        builder.append("\n");
        // Only types 4 and 5 add a second-line label, for a time update or a location update. For
        // example, type 4 with topic T gives "[日程变更] T", a newline, "时间更新为：" and then the time
        // range.
        if (body.calendarType == 4) {
            builder.append("时间更新为：");
        } else if (body.calendarType == 5) {
            builder.append("地点更新为：");
        }
        // The start and end time are formatted by ChatDateUtils; this is appended for every type,
        // not only for updates.
        builder.append(ChatDateUtils.getCalendarTimeInfo(body.startTime, body.endTime));
        return builder.toString();
    }

    /**
     * 组合 sender name 到消息 digest
     * 格式为： sender: digest
     *
     * @param message
     * @return
     */
    static String buildSenderDigest(@NonNull IMessage message) {
        String senderName = getSenderName(message);

        //最新的群成员昵称
        IMUser imUser = IMUserHelper.getInstance().getIMUser(message.getMsgBodySendUserId());
        // A user record found by the body's sender id, when it has a username, takes precedence
        // over the name carried in the message body.
        if (imUser != null && imUser.username != null) {
            senderName = imUser.username;
        }

        // An empty sender name leaves the bare digest, so no ": " prefix is added. For example,
        // sender A and digest "hi" give "A: hi", while an empty name gives "hi".
        return "".equals(senderName) ? message.getDigest() : senderName + ": " + message.getDigest();
    }

    /**
     * 根据 userId 组合 sender name 到消息 digest
     *
     * @param message
     * @param userId
     * @return
     */
    static String buildDigestWithSender(@NonNull IMessage message, String userId) {
        String senderName = getSenderName(message);
        // userId is compared with the sender name, not with a sender id. When they are equal the
        // prefix is left out.
        if (userId.equals(senderName)) {
            return message.getDigest();
        } else {
            return senderName + ": " + message.getDigest();
        }
    }

    /**
     * 获取模板消息的 titile
     *
     * @param message
     * @return
     */
    static String getNotificationTitle(@NonNull IMessage message) {
        // Private chats take their title from the message type, not from a person.
        if (IConversationType.isPrivate(message.getConversationType())) {
            String title = getMessageTitle(message);
            if (TextUtils.isEmpty(title)) {
                return "美事";
            } else {
                return title;
            }
        }
        String senderName = getSenderName(message);
        String groupName = "";
        // In a group the target id is looked up as a user record, and its username is used as the
        // group name.
        IMUser imUser = IMUserHelper.getInstance().getIMUser(message.getTargetId());
        if (imUser != null) {
            groupName = imUser.username;
        }
        if (!TextUtils.isEmpty(groupName)) {
            return groupName;
        }
        // If no group name is found, the body's sender is used; if that is empty too, the fixed
        // default title is returned.
        return !TextUtils.isEmpty(senderName) ? senderName : "美事";
    }

    /**
     * Only group messages get the "sender: digest" form, built by buildSenderDigest with the
     * latest user record. Other messages return the plain digest.
     */
    static String getGroupDigest(@NonNull IMessage message) {
        if (message.isGroup()) {
            return IMNotificationUtil.buildSenderDigest(message);
        } else {
            return message.getDigest();
        }
    }

    /**
     * Returns "" for a null body or for any body type other than topic notice, calendar helper and
     * dynamic card. The caller treats "" as having no title.
     */
    private static String getMessageTitle(@NonNull IMessage message) {
        String title = "";
        if (message.getMessageBody() == null) {
            return title;
        }
        if (message.getMessageBody() instanceof IMessageTopicNoticeBody) {
            IMessageTopicNoticeBody body = (IMessageTopicNoticeBody) message.getMessageBody();
            title = body.topicName;
        } else if (message.getMessageBody() instanceof IMessageCalendarHelperBody) {
            title = "日历助手";
        } else if (message.getMessageBody() instanceof IMessageDynamicCardBody) {
            IMessageDynamicCardBody body = (IMessageDynamicCardBody) message.getMessageBody();
            // A dynamic card takes its title from the card's push title.
            title = body.getCard().getPushTitle();
        }
        return title;
    }

    /**
     * Reads only the user attached to the message body and returns "", never null, when the body,
     * the user or the username is missing.
     */
    private static String getSenderName(@NonNull IMessage message) {
        String senderName = "";
        if (message.getMessageBody() == null) {
            return senderName;
        }
        if (message.getMessageBody().getImUser() != null && message.getMessageBody().getImUser().username != null) {
            senderName = message.getMessageBody().getImUser().username;
        }
        return senderName;
    }

    public static String getConversationName(@NonNull IMessage message) {
        String title = null;
        if (IConversationType.isPrivate(message.getConversationType())) {
            title = getSenderName(message);
        } else {
            // With no user record for the target, the fixed group-chat label is used. When a
            // record exists, its username is used as it stands.
            IMUser imUser = IMUserHelper.getInstance().getIMUser(message.getTargetId());
            if (imUser != null) {
                title = imUser.username;
            } else {
                title = "群聊";
            }
        }
        // Only the empty string is replaced by the default title; any other value, null included,
        // is returned unchanged.
        if ("".equals(title)) {
            title = "美事";
        }
        return title;
    }
}
