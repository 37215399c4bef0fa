package com.dortefen.mis.schedule.view.day.listener;

/**
 * Lets event views place themselves on the vertical time axis.
 */
public interface OnCalculatePositionListener {

    /**
     * 根据时间计算左侧 ScheduleEvent 所在的 Y 轴的位置
     * 使用比如：calculatePositionByTime(3 * 60), 3 * 60代表3点整，即3 * 60分钟
     * @param minute 相对于 0:00 为基准，向后一共有多少了分钟
     * @return 计算出的Y轴位置
     */
    int calculatePositionByTime(int minute);

}
