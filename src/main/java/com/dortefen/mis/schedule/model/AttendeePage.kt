/*
 * One page of attendees, with paging counters, an accepted count and the attendee list.
 */
package com.dortefen.mis.schedule.model

data class AttendeePage(var num: Int, var size: Int, var totalNums: Int, var acceptCount: Int, var content: ArrayList<AttendeeBean>)
