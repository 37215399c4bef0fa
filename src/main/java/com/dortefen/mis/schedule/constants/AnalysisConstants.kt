/*
 * Holds compile-time string keys for schedule screens and actions, grouped by view: tabs, month,
 * day, list, search, sub-calendar, redirect, day search, create, detail and another person's
 * schedule. Every value is its constant's name in lower case and begins with schedule_, so all
 * keys are distinct and a key maps back to its constant by upper-casing it. Because each is a
 * const val, Kotlin copies the literal into every caller at compile time, so a changed value takes
 * effect only where callers are recompiled.
 */
package com.dortefen.mis.schedule.constants

/**
 * A Kotlin object, so the keys are read as AnalysisConstants.NAME with no instance, and nothing
 * here can change at runtime.
 */
object AnalysisConstants {
    /**
     * One key for each top-level view tab; the month, day and list sections below hold the keys
     * for actions inside each view.
     */
    const val SCHEDULE_TAB_DAY = "schedule_tab_day"
    const val SCHEDULE_TAB_MONTH = "schedule_tab_month"
    const val SCHEDULE_TAB_LIST = "schedule_tab_list"

    //month
    const val SCHEDULE_MONTH = "schedule_month"
    /**
     * The actions inside the month view follow SCHEDULE_MONTH, and each one extends that key's
     * value with a suffix.
     */
    const val SCHEDULE_MONTH_SWITCH_MONTH = "schedule_month_switch_month"
    const val SCHEDULE_MONTH_CLICK_DAY = "schedule_month_click_day"
    const val SCHEDULE_MONTH_POP_SWITCH = "schedule_month_pop_switch"

    //day
    const val SCHEDULE_DAY = "schedule_day"
    const val SCHEDULE_DAY_MONTH_SCROLL = "schedule_day_month_scroll"
    const val SCHEDULE_DAY_WEEK_SCROLL = "schedule_day_week_scroll"
    const val SCHEDULE_DAY_SWITCH_MONTH = "schedule_day_switch_month"

    //list
    const val SCHEDULE_LIST = "schedule_list"
    const val SCHEDULE_LIST_WEEK_SCROLL = "schedule_list_week_scroll"
    const val SCHEDULE_LIST_MONTH_SCROLL = "schedule_list_month_scroll"
    const val SCHEDULE_LIST_SWITCH_MONTH = "schedule_list_switch_month"

    //search
    const val SCHEDULE_SEARCH_MEETING = "schedule_search_meeting"
    const val SCHEDULE_FILTER_MEETING = "schedule_filter_meeting"

    //含子日历点击上报
    const val SCHEDULE_SUB_BOOK_CHECKED = "schedule_sub_book_checked"
    /**
     * Checking and unchecking a sub-calendar have separate keys, so turning one on is kept apart
     * from turning it off.
     */
    const val SCHEDULE_SUB_BOOK_UNCHECKED = "schedule_sub_book_unchecked"
    const val SCHEDULE_BOOK_ROLE_CHANGE = "schedule_book_role_change"
    const val SCHEDULE_BOOK_ADD_PARTICIPANT = "schedule_book_add_participant"

    //redirect
    const val SCHEDULE_GROUP_OPEN = "schedule_group_open"

    //day search
    const val SCHEDULE_FAST_SELECT_MONTH = "schedule_fast_select_month"
    const val SCHEDULE_FAST_SELECT_MONTH_SELECTED = "schedule_fast_select_month_selected"

    //create
    const val SCHEDULE_CLICK_ADD_MEETING = "schedule_click_add_meeting"
    /**
     * Three create keys separate where creation began: from the list, from the day view, or from
     * the add entry.
     */
    const val SCHEDULE_CREATE_FROM_LIST = "schedule_create_from_list"
    const val SCHEDULE_CREATE_FROM_DAY = "schedule_create_from_day"
    const val SCHEDULE_CREATE_FROM_ADD = "schedule_create_from_add"
    const val SCHEDULE_CREATE_SAVE = "schedule_create_save"
    const val SCHEDULE_EDIT_SAVE = "schedule_edit_save"

    //detail
    const val SCHEDULE_DETAIL_FROM_VIEW = "schedule_detail_from_view"
    /**
     * Detail keys come in show and click pairs for meeting, attendee and edit, so an entry that is
     * shown and an entry that is tapped count separately.
     */
    const val SCHEDULE_DETAIL_SHOW_MEETING = "schedule_detail_show_meeting"
    const val SCHEDULE_DETAIL_SHOW_ATTENDEE = "schedule_detail_show_attendee"
    const val SCHEDULE_DETAIL_SHOW_EDIT = "schedule_detail_show_edit"
    const val SCHEDULE_DETAIL_CLICK_MEETING = "schedule_detail_click_meeting"
    const val SCHEDULE_DETAIL_CLICK_ATTENDEE = "schedule_detail_click_attendee"
    const val SCHEDULE_DETAIL_CLICK_EDIT = "schedule_detail_click_edit"
    const val SCHEDULE_DETAIL_FROM_PUSH = "schedule_detail_from_push"
    const val SCHEDULE_DETAIL_FROM_HELPER = "schedule_detail_from_helper"
    const val SCHEDULE_DETAIL_SHOW_INVITATION = "schedule_detail_show_invitation"
    const val SCHEDULE_DETAIL_REPLY_INVITATION = "schedule_detail_reply_invitation"
    const val SCHEDULE_DETAIL_REMIND = "schedule_detail_remind"
    const val SCHEDULE_DETAIL_DELETE = "schedule_detail_delete"
    const val SCHEDULE_DETAIL_EDIT = "schedule_detail_edit"

    //他人日程
    const val SCHEDULE_OTHER_PERSON_SCHEDULE = "schedule_other_person_schedule"
    /**
     * Each sub-key adds a suffix to the value of SCHEDULE_OTHER_PERSON_SCHEDULE, so all the keys
     * for this view share one prefix.
     */
    const val SCHEDULE_OTHER_PERSON_SCHEDULE_ADD = "schedule_other_person_schedule_add"
    const val SCHEDULE_OTHER_PERSON_SCHEDULE_DATE = "schedule_other_person_schedule_date"
    const val SCHEDULE_OTHER_PERSON_SCHEDULE_SIZE = "schedule_other_person_schedule_size"
    const val SCHEDULE_OTHER_PERSON_SCHEDULE_SELECT = "schedule_other_person_schedule_select"
}
