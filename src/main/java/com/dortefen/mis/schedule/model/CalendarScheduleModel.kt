/*
 * Describes one schedule entry for the calendar page, with display times and millisecond
 * timestamps, a status taken from the companion constants, and checks for all-day and expired
 * entries.
 */
package com.dortefen.mis.schedule.model

/**
 * @description 用于日历页面的日程模型
 */
data class CalendarScheduleModel(val id: String,
                                 val startTime: String,
                                 val startTimeStamp: Long,
                                 val endTime: String,
                                 val endTimeStamp: Long,
                                 val status: Int,
                                 val topic: String,
                                 val type: Int  //1普通，2全天
) {
    companion object {
        const val SCHEDULE_STATUS_ACCEPT = 1//已接受
        const val SCHEDULE_STATUS_PENDING = 2//待处理
        const val SCHEDULE_STATUS_REFUSE = 3//已拒绝
    }

    /**
     * True only for type 2; any other value counts as a normal entry.
     */
    fun isAllDay(): Boolean {
        return this.type == 2
    }

    /**
     * Treats endTimeStamp as epoch milliseconds; an entry ending exactly now is not yet expired.
     */
    fun isExpired(): Boolean {
        return endTimeStamp < System.currentTimeMillis()
    }
}
