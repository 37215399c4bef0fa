/*
 * Holds the event names passed to ScheduleEventBus.post, plus the tab keys for the day, month and
 * list views. Receivers match on these strings, so each value must stay distinct.
 */
package com.dortefen.mis.schedule.util.eventbus;

public class ScheduleEventBusConstant {

    //创建日程
    public  static  final String CREATE_SCHEDULE = "CREATE_SCHEDULE";
    //编辑日程
    public  static  final String EDIT_SCHEDULE = "EDIT_SCHEDULE";
    //删除日程
    public  static  final String DELETE_SCHEDULE = "DELETE_SCHEDULE";
    //编辑日程状态
    public  static  final String EDIT_SCHEDULE_STATUS="EDIT_SCHEDULE_STATUS";
    //编辑日程空间
    public  static  final String EDIT_BOOK_COLOR="EDIT_BOOK_COLOR";
    //更新列表中当前选中的bookids
    public static final String UPDATE_SELECT_BOOKIDS = "UPDATE_SELECT_BOOKIDS";

    //周期切换的标记
    public static final String SCHEDULE_TAB_DAY = "day";
    /**
     * The tab keys are lower-case values, unlike most event names, so code that matches them
     * should use these constants rather than spell the strings out.
     */
    public static final String SCHEDULE_TAB_MONTH = "month";
    public static final String SCHEDULE_TAB_LIST = "list";
    //当前选中的日期
    public  static  final String CURRENT_SELECTED_DATE = "CURRENT_SELECTED_DATE";
    //当前选中的日期有变化
    public   static   final  String  CALENDAR_DATE_CHANGE="CALENDAR_DATE_CHANGE";
    //日程创建到了新的一天
    public static final String CURRENT_DAY_CHANGED = "current_day_changed";



}
