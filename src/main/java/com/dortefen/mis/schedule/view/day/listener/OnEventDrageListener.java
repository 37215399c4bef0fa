/*
 * Reports the start and end of dragging a ScheduleView.
 */
package com.dortefen.mis.schedule.view.day.listener;

import com.dortefen.mis.schedule.view.day.ScheduleView;

public interface OnEventDrageListener {

    void onDrageStart(ScheduleView scheduleView);

    void onDrageFinish(ScheduleView scheduleView);
}
