/*
 * Loads a six-week month grid of schedules and turns them into per-day calendar marks for the
 * month view. getScheduleList works out the grid range from a chosen time. Unless that range is
 * already shown or in flight, it sends a request keyed by "begin>end". onUIThreadSuccess applies a
 * response only while its key is still pending: it expands the data into per-day schedules and
 * passes them, with the workday data, to applySchemes. applySchemes runs the layout in
 * MonthViewCalculate, rebuilds schedulesByDay and calendarsByKey, and pushes the selected day and
 * the whole map to the view, which getCalendarById and getScheduleById later read.
 */
package com.dortefen.mis.schedule.ui.main.month;

import android.text.TextUtils;

import com.haibin.calendarview.Calendar;
import com.dortefen.mis.schedule.http.ScheduleApi;
import com.dortefen.mis.schedule.model.ScheduleListData;
import com.dortefen.mis.schedule.model.schedule.DPersonSchedule;
import com.dortefen.mis.schedule.model.schedule.PPersonSchedule;
import com.dortefen.mis.schedule.model.schedule.WorkdayType;
import com.dortefen.mis.schedule.util.ScheduleDataTranslateNewRebuild;
import com.dortefen.mis.schedule.util.ScheduleSpUtil;
import com.dortefen.mis.schedule.util.WorkdayUtil;
import com.dortefen.mis.schedule.view.day.ScheduleEventType;
import com.dortefen.mis.schedule.view.month.ScheduleCalendar;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class MonthSchedulePresenter extends IRequestUICallBack implements MonthScheduleContract.Presenter {

    private static final String TAG = "MonthSchedulePresenter";
    private static final int MILLIS_PER_DAY = 86400000;
    private MonthScheduleContract.View view;
    /**
     * Maps a day-start timestamp from the layout keys to that day's schedules. They are kept in
     * the same order as the schemes built for that day, and the map is rebuilt on each
     * applySchemes.
     */
    private TreeMap<Long, List<PPersonSchedule>> schedulesByDay = new TreeMap<>();
    /**
     * Holds per-day calendar marks keyed by ScheduleCalendar.toString(); the selected-day lookups
     * and getCalendarById query it with yyyyMMdd strings.
     */
    private Map<String, ScheduleCalendar> calendarsByKey = new HashMap<>();

    /**
     * Request keys of the form "begin>end" that are still awaiting a response. It is cleared
     * before each put, so at most one key is held and a response for a replaced range is ignored.
     */
    private HashMap<String, String> pendingRequests = new HashMap<>();
    /**
     * Bounds of the last range whose data was applied. They stay 0 until the first successful
     * response and are compared to skip reloading the same grid.
     */
    private long rangeStart = 0;
    private long rangeEnd = 0;
    /**
     * The time last passed to getScheduleList; its yyyyMMdd form picks the calendar sent through
     * setSelectedSchemeList.
     */
    private Date selectedDate = new Date();

    public MonthSchedulePresenter(MonthScheduleContract.View scheduleDayFragment) {
        this.view = scheduleDayFragment;
    }

    private Calendar createCalendar(int year, int month, int day, int color, String text) {
        Calendar schemeDay = new Calendar();
        schemeDay.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        schemeDay.setScheme(text);
        schemeDay.setMonth(month);
        schemeDay.setYear(year);
        schemeDay.setDay(day);
        return schemeDay;
    }

    private String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        return format.format(date);
    }

    /**
     * Returns 0 for null, empty or non-numeric text instead of throwing.
     */
    private long toLongOrZero(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
        }
        return 0L;
    }

    /**
     * Every schedule of every day goes into one flat list, which calculateForDisplay filters,
     * sorts and lays out into rows per day. The old maps are cleared only after that call, then
     * refilled from its result, then workday marks are added, and finally the view is updated.
     */
    private void applySchemes(long startTime, long endTime, TreeMap<Long, List<PPersonSchedule>> dayDataMap, HashMap<String, WorkdayType> typeMap) {
        ArrayList<MonthViewCalculate.Scheme> list = new ArrayList<>();
        if (dayDataMap != null && dayDataMap.size() > 0) {
            for (Long key : dayDataMap.keySet()) {
                List<PPersonSchedule> listData = dayDataMap.get(key);

                if (listData != null) {
                    for (PPersonSchedule data : listData) {
                        list.add(new MonthViewCalculate.Scheme(data));
                    }
                }

            }

        }


        // The result is null when no schedule overlaps the range; in that case only workday marks
        // are built below.
        TreeMap<Long, List<MonthViewCalculate.Scheme>> calendarMap = MonthViewCalculate.calculateForDisplay(list, startTime, endTime);

        schedulesByDay.clear();
        calendarsByKey.clear();

        if (calendarMap != null && calendarMap.size() > 0) {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            for (Long key : calendarMap.keySet()) {
                List<MonthViewCalculate.Scheme> dataList = calendarMap.get(key);
                // Filled in the same loop and order as schemes, so position i here matches the
                // day's i-th schedule scheme; getScheduleById relies on this.
                List list1 = new ArrayList<>();
                if (dataList != null) {
                    ArrayList<ScheduleCalendar.Scheme> schemes = new ArrayList<>();
                    for (MonthViewCalculate.Scheme scheme : dataList) {
                        ScheduleCalendar.Scheme schemeDay = new ScheduleCalendar.Scheme();
                        DPersonSchedule schedule = scheme.schedule;
                        list1.add(schedule);
                        // Pending or refused state applies only when the current user's book role
                        // is 1, 2 or 3: acceptResult 2 gives pending, 3 gives refused, and any
                        // other value gives normal.
                        if (schedule.getCurrentUserBookRole() == 1 || schedule.getCurrentUserBookRole() == 2 || schedule.getCurrentUserBookRole() == 3) {

                            if (schedule.getAcceptResult() == 2) {
                                schemeDay.setState(ScheduleEventType.PENDING.ordinal());

                            } else if (schedule.getAcceptResult() == 3) {
                                schemeDay.setState(ScheduleEventType.REFUSE.ordinal());

                            } else {
                                schemeDay.setState(ScheduleEventType.NORMAL.ordinal());

                            }
                        } else {
                            schemeDay.setState(ScheduleEventType.NORMAL.ordinal());

                        }
                        // Book type 4 and role 1 show the bare topic, and roles 2 and 3 prefix the
                        // owner's name. For any other role, authority limit "2" together with user
                        // role 3 shows the owner and 忙碌 in place of the topic.
                        if (schedule.getBookType() == 4) {
                            schemeDay.setTitle(schedule.getTopic());
                        } else if (schedule.getCurrentUserBookRole() == 1) {
                            schemeDay.setTitle(schedule.getTopic());
                        } else if (schedule.getCurrentUserBookRole() == 2) {
                            schemeDay.setTitle(schedule.getCurrentOwnerRealname() + " " + schedule.getTopic());
                        } else if (schedule.getCurrentUserBookRole() == 3) {
                            schemeDay.setTitle(schedule.getCurrentOwnerRealname() + " " + schedule.getTopic());
                        } else {
                            if ("2".equals(schedule.getAuthorityLimit()) && schedule.getCurrentUserRole() == 3)
                                schemeDay.setTitle(schedule.getCurrentOwnerRealname() + " 忙碌");
                            else
                                schemeDay.setTitle(schedule.getCurrentOwnerRealname() + " " + schedule.getTopic());
                        }

                        schemeDay.setBeginDate(schedule.getStartTime());
                        schemeDay.setIdx(toLongOrZero(schedule.getId()));
                        schemeDay.setThemeColor(schedule.getColor());
                        schemeDay.setEndDate(schedule.getEndTime());
                        schemeDay.setIndexInDay(scheme.indexInDay);
                        schemeDay.setTypeName(schedule.getBookName());
                        schemeDay.setType(schedule.getBookType());
                        schemeDay.setLength(scheme.length);
                        // Each scheme carries its day key, its row (indexInDay), and the head flag
                        // and length that the layout set for that day.
                        schemeDay.setCurrentDate(key);
                        schemeDay.setHead(scheme.head);
                        schemeDay.setShow(scheme.show);
                        schemeDay.setIdx(scheme.idx);
                        schemes.add(schemeDay);
                    }

                    // A day left with no schemes gets no calendar here, but it still gets an empty
                    // list in schedulesByDay.
                    if (schemes.size() > 0) {
                        calendar.setTimeInMillis(key);
                        ScheduleCalendar calendar1 = new ScheduleCalendar();
                        calendar1.setDay(calendar.get(java.util.Calendar.DAY_OF_MONTH));
                        calendar1.setMonth(calendar.get(java.util.Calendar.MONTH) + 1);
                        calendar1.setYear(calendar.get(java.util.Calendar.YEAR));
                        calendar1.setSchemes(schemes);
                        calendarsByKey.put(calendar1.toString(), calendar1);
                    }
                }
                schedulesByDay.put(key, list1);
            }
        }
        // Adds workday marks for each yyyyMMdd key in typeMap, creating an empty calendar for a
        // day without schedules. Each mark is appended after that day's schedule schemes, so it
        // sits beyond the indices getScheduleById can return.
        if (typeMap != null && typeMap.size() > 0) {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            for (String key : typeMap.keySet()) {
                ScheduleCalendar calendar1 = calendarsByKey.get(key);
                if (calendar1 == null) {
                    try {
                        // If the key does not parse, the calendar keeps the time it last held.
                        calendar.setTime(format.parse(key));
                    } catch (ParseException e) {
                    }
                    calendar1 = new ScheduleCalendar();
                    calendar1.setDay(calendar.get(java.util.Calendar.DAY_OF_MONTH));
                    calendar1.setMonth(calendar.get(java.util.Calendar.MONTH) + 1);
                    calendar1.setYear(calendar.get(java.util.Calendar.YEAR));
                    calendar1.setSchemes(new ArrayList<ScheduleCalendar.Scheme>());
                    calendarsByKey.put(calendar1.toString(), calendar1);
                }
                ScheduleCalendar.Scheme scheme = new ScheduleCalendar.Scheme();
                scheme.setThemeColor(typeMap.get(key).color);
                scheme.setTitle(typeMap.get(key).name);
                scheme.setType(typeMap.get(key).type);
                calendar1.getSchemes().add(scheme);
            }
        }
        // The selected day may have no calendar, in which case null is passed.
        view.setSelectedSchemeList(calendarsByKey.get(formatDate(selectedDate)));
        view.setCalendarScheme(calendarsByKey);
    }

    @Override
    public ScheduleCalendar getCalendarById(String date) {
        return calendarsByKey.get(date);
    }

    /**
     * Resets time to local midnight so it matches the day keys, then returns the schedule at index
     * on that day. It returns null for time 0 or for a day with no schedules. Index must be below
     * the day's schedule count, which excludes workday marks.
     */
    @Override
    public PPersonSchedule getScheduleById(long time, int index) {

        if (schedulesByDay != null) {
            if (time == 0) {
                return null;
            }

            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTimeInMillis(time);
            calendar.set(calendar.get(java.util.Calendar.YEAR),
                    calendar.get(java.util.Calendar.MONTH),
                    calendar.get(java.util.Calendar.DAY_OF_MONTH),
                    0, 0, 0);

            calendar.set(java.util.Calendar.MILLISECOND, 0);
            long key = calendar.getTimeInMillis();
            List<PPersonSchedule> list = schedulesByDay.get(key);
            if (list != null && list.size() > 0) {
                return list.get(index);
            }
        }

        return null;
    }

    /**
     * Finds the six-week grid holding time's month by moving the 1st back to its Monday. Example:
     * if the 1st is a Wednesday, DAY_OF_WEEK is 4 and first is 2, so the grid starts two days
     * earlier. If the 1st is a Sunday, first is -1 and the start goes back six days.
     */
    @Override
    public void getScheduleList(long time, boolean isRefresh) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(time);
        selectedDate = calendar.getTime();
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        calendar.set(java.util.Calendar.DAY_OF_MONTH, 1);          //取得当前月的第一天

        int first = calendar.get(java.util.Calendar.DAY_OF_WEEK) - 2; //取得当前日期是周几
        // 回退到该周的周一，周日则回退六天
        calendar.add(java.util.Calendar.DATE, -(first < 0 ? 6 : first));
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);

        long beginTime = calendar.getTimeInMillis();
        // endTime is the midnight after the 42nd day, so calculateForDisplay counts 43 day columns
        // for this span.
        long endTime = beginTime + 42L * MILLIS_PER_DAY;
        // When the same grid is already applied and no refresh is asked for, only the selected
        // day's marks are resent. Clearing pendingRequests here makes any response still in flight
        // be dropped.
        if (!isRefresh && rangeStart == beginTime && rangeEnd == endTime) {
            pendingRequests.clear();
            view.setSelectedSchemeList(calendarsByKey.get(formatDate(selectedDate)));
            return;
        }
        String bookIds = ScheduleSpUtil.getBookIds();
        // Nothing is requested when no book ids are stored.
        if (!TextUtils.isEmpty(bookIds)) {
            String temp = beginTime + ">" + endTime;
            // A repeat call for the range already in flight sends nothing, while a new range
            // replaces the pending key so the older response is ignored.
            if (!pendingRequests.containsKey(temp)) {
                pendingRequests.clear();
                pendingRequests.put(temp, temp);
                getScheduleList(temp, beginTime + "", endTime + "", bookIds);
            }
        }
    }

    /**
     * Dropping the key lets the same range be requested again on a later call.
     */
    @Override
    public void onUIThreadFail(String pzTaskId, String s, String msg, HashMap param) {
        pendingRequests.remove(pzTaskId);
    }

    /**
     * Applies only a response whose key is still pending. The range is read back from the key, so
     * rangeStart and rangeEnd change only when data for that range arrives.
     */
    @Override
    public void onUIThreadSuccess(String pzTaskId, Object data, HashMap param) {
        if (pendingRequests.containsKey(pzTaskId)) {
            pendingRequests.remove(pzTaskId);
            ScheduleListData scheduleListData = (ScheduleListData) data;
            String[] timestamp = pzTaskId.split(">");
            try {
                rangeStart = Long.parseLong(timestamp[0]);
                rangeEnd = Long.parseLong(timestamp[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            TreeMap<Long, List<PPersonSchedule>> dayDataMap = ScheduleDataTranslateNewRebuild.getDayDataMap(rangeStart, rangeEnd, scheduleListData.getNoRepeat(), scheduleListData.getRepeat(), 3);
            applySchemes(rangeStart, rangeEnd, dayDataMap, WorkdayUtil.checkWorkday(scheduleListData.getKaoqin()));
        }
    }

    /**
     * Queries schedules for the given range and book ids with this presenter as callback; sign is
     * the key the callbacks look up in pendingRequests.
     */
    public void getScheduleList(String sign, String beginTime, String endTime, String bookIds) {
        ParamsArrayList params = new ParamsArrayList();
        params.addString("queryType", "1");
        params.addString("bookIds", bookIds);
        params.addString("endTime", endTime);
        params.addString("startTime", beginTime);
        ScheduleApi.getInstance().getPersonScheduleNew(sign, TAG, params, null, this);
    }
}
