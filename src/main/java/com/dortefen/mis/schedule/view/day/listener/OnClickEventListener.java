package com.dortefen.mis.schedule.view.day.listener;

import com.dortefen.mis.schedule.view.day.ScheduleEvent;

/**
 * Receives taps on events. Create-type views send events typed CREATE.
 */
public interface OnClickEventListener {

    /**
     * click schedule event listener 在这里你可以打开 Schedule detail activity
     */
    void onClick(ScheduleEvent scheduleEvent);
}
