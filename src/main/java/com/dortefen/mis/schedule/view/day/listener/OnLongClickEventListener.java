package com.dortefen.mis.schedule.view.day.listener;

import com.dortefen.mis.schedule.view.day.ScheduleView;

/**
 * Long-press callback. It receives the ScheduleView rather than a ScheduleEvent.
 */
public interface OnLongClickEventListener {

    /**
     * long click schedule event listener,用它可以移动一个 Schedule Event
     */
    void onLongClick(ScheduleView scheduleView);
}
