package com.dortefen.mis.schedule.model;

/**
 * 用户日程状态
 */
public class ScheduleUserStateEnum {

    /**
     * 正常
     */
    public static final int NORMAL = 1;

    /**
     * 整日取消
     */
    public static final int CANCEL = 2;

    /**
     * 忙碌
     */
    public static final int BUSY = 3;

    /**
     * 某天取消
     */
    public static final int CANCEL_ONEDAY = 4;
}
