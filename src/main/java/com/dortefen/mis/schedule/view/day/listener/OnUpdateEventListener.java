package com.dortefen.mis.schedule.view.day.listener;

import com.dortefen.mis.schedule.view.day.ScheduleEvent;

/**
 * Receives a ScheduleEvent whose changed details the implementer may store.
 */
public interface OnUpdateEventListener {

    /**
     * update schedule event listener, 在这里你可以选择更新 schedule detail data，比如startTime、endTime、title、description...
     */
    void onUpdate(ScheduleEvent scheduleEvent);

}
