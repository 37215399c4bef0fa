/*
 * Immutable value holding a start and end timestamp with an integer type.
 */
package com.dortefen.mis.schedule.model

data class ScheduleBean(val startTimeStamp: Long, val endTimeStamp: Long, val type: Int)
