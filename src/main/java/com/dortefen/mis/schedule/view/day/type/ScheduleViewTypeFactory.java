package com.dortefen.mis.schedule.view.day.type;

import android.content.Context;

import com.dortefen.mis.schedule.view.day.ScheduleEventType;

/**
 * The look of an event of the given type (a normal one when the type is unknown).
 */
public class ScheduleViewTypeFactory {

    public static ScheduleViewType build(Context context, ScheduleEventType type) {
        if (type == null) {
            return new NormalScheduleViewType(context);
        }
        switch (type) {
            case PENDING:
                return new PendingScheduleViewType(context);
            case REFUSE:
                return new RefuseScheduleViewType(context);
            case CREATE:
                return new CreateScheduleViewType(context);
            case CLASH:
                return new ClashScheduleViewType(context);
            default:
                return new NormalScheduleViewType(context);
        }
    }
}
