/*
 * Kinds of schedule event, each with a display label that toString returns. ScheduleEvent parcels
 * them by ordinal, so their order matters.
 */
package com.dortefen.mis.schedule.view.day;

import androidx.annotation.NonNull;

public enum ScheduleEventType {
    NORMAL("普通事件"),
    PENDING("正在处理"),
    REFUSE("拒绝事件"),
    CREATE("新建事件"),
    CLASH("冲突事件");

    private final String name;

    ScheduleEventType(String name) {
        this.name = name;
    }

    @NonNull
    @Override
    public String toString() {
        return name;
    }
}
