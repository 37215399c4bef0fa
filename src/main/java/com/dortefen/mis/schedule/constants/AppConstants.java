/*
 * Holds the shared string keys as constants so the code that writes an extra or setting and the
 * code that reads it use the same text; there is no state or behaviour here. Changing a value
 * leaves settings already saved under the old text unread.
 */
package com.dortefen.mis.schedule.constants;

/**
 * Intent extra and saved-setting keys of the schedule screens.
 */
public class AppConstants {

    public static final String KEY_ID = "id";
    public static final String KEY_CURRENT_OWNER_ID = "currentOwnerId";
    public static final String KEY_CURRENT_OWNER_NAME = "currentOwnerName";
    public static final String KEY_SCHEDULE_OBJECT = "scheduleObject";
    public static final String KEY_FROM = "from";
    public static final String KEY_DETAIL_BACKGROUND = "detailBackground";
    public static final String KEY_SCHEDULE_REMIND = "scheduleRemind";
    public static final String KEY_INIT_VAL = "initVal";
    public static final String KEY_START_TIME = "startTime";
    public static final String KEY_END_TIME = "endTime";
    public static final String KEY_ATTENDEE_LIST = "attendeeList";
    public static final String KEY_SELECT_TAB = "schedule_select_tab";
    public static final String KEY_CHANGE_TAB = "schedule_change_tab";
    public static final String KEY_BOOK_GUIDE = "schedule_book_guide";
    public static final String KEY_BOOK_LIST_GUIDE = "schedule_book_list_guide";
    public static final String KEY_SELECT_BOOK_IDS = "_schedule_select_book_ids";
    /**
     * Unlike the others it ends in an underscore; the value is used exactly as written.
     */
    public static final String KEY_WORKDAY = "schedule_workday_";
}
