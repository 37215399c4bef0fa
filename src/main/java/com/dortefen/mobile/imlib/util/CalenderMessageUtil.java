/*
 * Builds text for calendar-helper messages from an IMessageCalendarHelperBody: a bracketed label
 * chosen by calendarType, followed by the topic. The digest adds a line break and the time range
 * from CalenderChatDateUtils, while the reminder text ends at the topic.
 */
package com.dortefen.mobile.imlib.util;

import androidx.annotation.NonNull;

import com.dortefen.mobile.imlib.model.message.IMessageCalendarHelperBody;

public class CalenderMessageUtil {
    // 日历消息摘要，例如：[日程变更] 以桌面端日程为准
    public static String getCalendarDigestText(@NonNull IMessageCalendarHelperBody body) {
        StringBuilder content = new StringBuilder();

        // Types 1, 2 and 3 each get their own label, types 4 and 5 share the change label, and any
        // other value gets a generic label.
        if (body.calendarType == 1) {
            content.append("[日程邀请] ");
        }
        else if (body.calendarType == 2) {
            content.append("[日程取消] ");
        }
        else if (body.calendarType == 3) {
            content.append("[日程提醒] ");
        }
        else if (body.calendarType == 4
            || body.calendarType == 5) {
            content.append("[日程变更] ");
        }
        else {
            content.append("[日程消息] ");
        }

        content.append(body.topic).append("\n");

        // Only type 4, not type 5, puts the "time updated to" text before the time range.
        if (body.calendarType == 4) {
            content.append("时间更新为：");
        }

        content.append(CalenderChatDateUtils.getCalendarTimeInfo(body.startTime, body.endTime));

        return content.toString();
    }

    // 日历消息预览，例如：[日程变更] 以桌面端日程为准
    public static String getCalendarReminderText(@NonNull IMessageCalendarHelperBody body) {

        StringBuilder content = new StringBuilder();

        // Unlike the digest, every type other than 1–3 falls into the change label here, including
        // unknown values.
        if (body.calendarType == 1) {
            content.append("[日程邀请] ");
        }
        else if (body.calendarType == 2) {
            content.append("[日程取消] ");
        }
        else if (body.calendarType == 3) {
            content.append("[日程提醒] ");
        }
        else {
            content.append("[日程变更] ");
        }

        content.append(body.topic);

        return content.toString();
    }
}
