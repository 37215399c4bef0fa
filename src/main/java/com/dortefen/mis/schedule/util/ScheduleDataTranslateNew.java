/*
 * Turns person schedules into calendar view data and formats schedule time ranges as text.
 * getDayDataMap builds a TreeMap keyed by local-midnight day stamps within a window. It adds
 * one-off schedules to it first, then expands each repeating schedule through dataJoint.
 * getWeekDataMap regroups those day lists under the Monday of their week, and getWeekList flattens
 * the weeks into one list with month and week header rows inserted. getDayDataMap stores the view
 * type in the static mMainViewType before calling dataJoint, which reads it, so expansion works
 * only through that entry point. The format* methods separately render start and end Dates as
 * Chinese date-and-time strings.
 */
package com.dortefen.mis.schedule.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mis.schedule.model.schedule.DPersonSchedule;
import com.dortefen.mis.schedule.model.schedule.IPersonSchedule;
import com.dortefen.mis.schedule.model.schedule.PPersonSchedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class ScheduleDataTranslateNew {
    /**
     * View type from the latest getDayDataMap call; dataJoint reads it, and the value 3 makes it
     * add one entry per occurrence instead of splitting it across days.
     */
    private static int mMainViewType;

    /**
     * 86,400,000 ms, used as a fixed 24-hour step between day keys and when counting the days a
     * schedule spans.
     */
    private static final long ONE_DAY = 1000 * 60 * 60 * 24;

    public static final String YYYY = "yyyy";
    public static final String HM = "HH:mm";
    public static final String MY_FORMAT_1 = "M月d日";
    public static final String MY_FORMAT_2 = "yyyy年M月d日";
    public static final String DEFAULT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Shared formatters used only by getWeekList, for month header topics and for the day range in
     * week header topics.
     */
    private static final SimpleDateFormat yMSdf = new SimpleDateFormat("yyyy年M月", Locale.CHINA);
    private static final SimpleDateFormat mDSdf = new SimpleDateFormat("M月d日", Locale.CHINA);
    private static final int ONE_SECOND = 1000;

    /**
     * Returns the local midnight of the day containing mills, or 0 for zero or negative input;
     * callers rely on that 0 to detect a missing time, as getDayDataMap does for its window
     * bounds.
     */
    private static long getZeroTime(long mills) {
        if (mills > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.setTimeInMillis(mills);
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        } else {
            return 0;
        }
    }

    /**
     * Like getZeroTime but returns the Calendar so callers can step it by fields. For non-positive
     * input the cleared calendar stays at its default date, so the result is midnight of 1 January
     * 1970 local time rather than 0.
     */
    private static Calendar changeZeroTime(long mills) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        if (mills > 0) {
            calendar.setTimeInMillis(mills);
        }
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 取 itemMark 的日期与 timeMills 的时分秒拼接
     */
    private static long jointTime(long itemMark, long timeMills) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTimeInMillis(timeMills);

        Calendar markCalendar = Calendar.getInstance();
        markCalendar.clear();
        markCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        markCalendar.setTimeInMillis(itemMark);
        // Setting only year, month and day keeps the hour, minute and second taken from timeMills;
        // for example, a mark on 10 March with timeMills at 09:30 on 1 March gives 10 March
        // 09:30:00.
        calendar.set(markCalendar.get(Calendar.YEAR), markCalendar.get(Calendar.MONTH), markCalendar.get(Calendar.DAY_OF_MONTH));
        // Milliseconds are dropped, so the result always falls on a whole second.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Expands one repeating schedule into per-day entries in tMap. The calendar starts at the
     * midnight of the first occurrence and is stepped by field and add, or recomputed from the
     * start when add is -1. type filters which steps count as occurrences. Each kept occurrence is
     * checked against the excluded dates and the repeat end, then copied into every day of tMap it
     * covers within [startMills, endMills). Only days already present as keys in tMap receive
     * entries, unless mMainViewType is 3.
     */
    private static void dataJoint(IPersonSchedule schedulesBean, Long startMills, Long endMills, TreeMap<Long, List<PPersonSchedule>> tMap, int field, int add, int type) {
        long scheduleStartTime = getZeroTime(schedulesBean.getStartTime());
        long scheduleEndTime;
        int extra;
        // An end time exactly at midnight does not count its own day: the span ends on the day
        // before and extra records that one day must be added back when the real end is rebuilt.
        if (getZeroTime(schedulesBean.getEndTime()) == schedulesBean.getEndTime()) {
            scheduleEndTime = schedulesBean.getEndTime() - ONE_DAY;
            extra = 1;
        } else {
            scheduleEndTime = getZeroTime(schedulesBean.getEndTime());
            extra = 0;
        }

        if (scheduleEndTime >= scheduleStartTime) {
            // Number of calendar days one occurrence covers; for example, a start on Monday 10:00
            // and an end on Wednesday 12:00 give (2 days)/ONE_DAY + 1 = 3, while Monday 22:00 to
            // Tuesday 00:00 gives 1 with extra = 1.
            int num = (int) ((scheduleEndTime - scheduleStartTime) / (ONE_DAY)) + 1;

            Calendar calendar = changeZeroTime(schedulesBean.getStartTime());

            // Day of month of the first occurrence; the monthly and yearly types keep a step only
            // when it lands on this same day.
            int start_day = calendar.get(Calendar.DAY_OF_MONTH);
            Gson gson = new Gson();
            SimpleDateFormat yMdSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

            SimpleDateFormat hmSdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
            SimpleDateFormat mdhmSdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
            SimpleDateFormat yMdhmSdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);

            int count = 0;
            // endMills is the raw window end, not a midnight, so an occurrence starting on the
            // window's last partial day is still visited.
            while (calendar.getTimeInMillis() <= endMills) {
                boolean bool = false;
                // Types 1, 3 and 4 (daily, weekly, fortnightly) keep every step. Type 2 keeps the
                // first step and then only Monday to Friday, which map to 1 to 5 after
                // DayOfWeekTransform.
                if (type == 1 || type == 3 || type == 4) {
                    bool = true;
                } else if (type == 2) {
                    bool = count == 0 || DayOfWeekTransform(calendar.get(Calendar.DAY_OF_WEEK)) < 6;
                } else if (type == 5 || type == 6) {
                    // When a month is shorter than the start day, Calendar clamps the date; for
                    // example, 31 January plus one month lands on the last day of February, whose
                    // day differs, so that month produces no occurrence.
                    if (start_day == calendar.get(Calendar.DAY_OF_MONTH)) {
                        bool = true;
                    }
                }

                if (bool) {
                    long spItemMark = calendar.getTimeInMillis();
                    // Actual start instant of this occurrence: its date with the schedule's start
                    // time of day. Both the exclusion and the repeat-end checks use this value.
                    long spItemMarkFinal = jointTime(spItemMark, schedulesBean.getStartTime());
                    // Any view other than 3 splits multi-day occurrences across days and builds
                    // display titles; view 3 adds one entry per occurrence in the else branch.
                    if (mMainViewType != 3) {
                        // An excluded date matches when the yyyy-MM-dd text of the occurrence
                        // appears anywhere in the string form of the exclude-dates value. The
                        // calendar is advanced the same way as at the loop's end before
                        // continuing, and count is incremented so recomputed monthly or yearly
                        // steps stay aligned.
                        if (schedulesBean.getExcludeDates() != null && schedulesBean.getExcludeDates().toString().contains(yMdSdf.format(spItemMarkFinal))) {
                            if (add == -1) {
                                calendar = changeZeroTime(schedulesBean.getStartTime());
                                calendar.add(field, count + 1);
                            } else {
                                calendar.add(field, add);
                            }
                            count++;
                            continue;
                        }

                        // 跳过结束重复时间
                        if (schedulesBean.getRepeatEndTime() != 0 && spItemMarkFinal >= schedulesBean.getRepeatEndTime()) {
                            // The calendar only moves forward, so once one occurrence reaches the
                            // repeat end every later one would too, and the whole expansion stops
                            // here.
                            return;
                        }

                        // 跨天日程按天逐一拆分
                        for (int i = 0; i < num; i++) {
                            // A piece is added only if its day lies inside the window and was
                            // pre-filled as a key by getDayDataMap; other days are skipped but
                            // still counted in i.
                            if (spItemMark >= startMills && spItemMark < endMills && tMap.containsKey(spItemMark)) {
                                List<PPersonSchedule> scheduleList = new ArrayList<>();
                                if (tMap.get(spItemMark) != null) {
                                    scheduleList = tMap.get(spItemMark);
                                }

                                Calendar calendar1 = Calendar.getInstance();
                                calendar1.clear();
                                calendar1.setFirstDayOfWeek(Calendar.MONDAY);
                                calendar1.setTimeInMillis(spItemMark);

                                // Serialising and deserialising through Gson produces a separate
                                // PPersonSchedule carrying the same fields as the source, so
                                // setting per-day values does not touch the original.
                                PPersonSchedule p = gson.fromJson(gson.toJson(schedulesBean), PPersonSchedule.class);
                                // Start and end come from the occurrence's first day (calendar),
                                // not from the piece's day, so every piece carries the full span
                                // of the occurrence.
                                long startTimeFinal = jointTime(calendar.getTimeInMillis(), schedulesBean.getStartTime());
                                p.setStartTime(startTimeFinal + "");

                                long endTimeFinal;
                                if (extra == 1) {
                                    // With extra = 1 the dropped midnight day is added back, so an
                                    // occurrence ending at 00:00 keeps that midnight as its end
                                    // instead of the start day's 00:00.
                                    endTimeFinal = jointTime(calendar.getTimeInMillis() + (num - 1) * ONE_DAY + ONE_DAY, schedulesBean.getEndTime());
                                } else {
                                    endTimeFinal = jointTime(calendar.getTimeInMillis() + (num - 1) * ONE_DAY, schedulesBean.getEndTime());
                                }
                                p.setEndTime(endTimeFinal + "");

                                // calendar1 is set to the piece's own day, so month, week and day
                                // fields place the piece on the day it is filed under.
                                p.setMonth(calendar1.get(Calendar.MONTH));
                                p.setWeekOfYear(calendar1.get(Calendar.WEEK_OF_YEAR));
                                p.setYear(calendar1.get(Calendar.YEAR));
                                p.setTimeMillisecond(calendar1.getTimeInMillis());
                                p.setWeek(DayOfWeekTransform(calendar1.get(Calendar.DAY_OF_WEEK)));
                                p.setDay(calendar1.get(Calendar.DAY_OF_MONTH));
                                // Multi-day occurrences get a "day i of num" suffix, and the title
                                // shows the start time on the first piece, the end time on the
                                // last, and "全天" on the days in between.
                                if (num > 1) {

                                    p.setTopic(schedulesBean.getTopic() + " (第" + (i + 1) + "天， 共" + num + "天)");
                                    if (i == 0) {
                                        p.setTimeShowTitle(hmSdf.format(startTimeFinal) + "开始");
                                    } else if (i + 1 == num) {
                                        p.setTimeShowTitle(hmSdf.format(endTimeFinal) + "结束");
                                    } else {
                                        p.setTimeShowTitle("全天");
                                    }
                                } else {
                                    // A one-day occurrence that ends exactly at the next midnight
                                    // gets a dated end; the full year-month-day form is used when
                                    // the day-of-month fields of start and end differ, and the
                                    // month-day form otherwise.
                                    if (calendar.getTimeInMillis() + ONE_DAY == endTimeFinal) {
                                        if (!judgeDateSame(startTimeFinal, endTimeFinal, Calendar.DAY_OF_MONTH)) {
                                            p.setTimeShowTitle(hmSdf.format(startTimeFinal) + " - " + yMdhmSdf.format(endTimeFinal));
                                        } else {
                                            p.setTimeShowTitle(hmSdf.format(startTimeFinal) + " - " + mdhmSdf.format(endTimeFinal));
                                        }
                                    } else {
                                        p.setTimeShowTitle(hmSdf.format(startTimeFinal) + " - " + hmSdf.format(endTimeFinal));
                                    }
                                }
                                scheduleList.add(p);
                                // The list held by the map is modified in place and re-sorted by
                                // PPersonSchedule's natural ordering after every insertion.
                                Collections.sort(scheduleList);
                            }
                            spItemMark += ONE_DAY;
                        }
                    } else {
                        // In view 3 the exclusion and repeat-end rules match the split branch, but
                        // the occurrence is added once under its first day, with no window or key
                        // check and no title or topic changes.
                        if (schedulesBean.getExcludeDates() != null && schedulesBean.getExcludeDates().toString().contains(yMdSdf.format(spItemMarkFinal))) {
                            if (add == -1) {
                                calendar = changeZeroTime(schedulesBean.getStartTime());
                                calendar.add(field, count + 1);
                            } else {
                                calendar.add(field, add);
                            }
                            count++;
                            continue;
                        }
                        // 跳过结束重复时间
                        if (schedulesBean.getRepeatEndTime() != 0 && spItemMarkFinal >= schedulesBean.getRepeatEndTime()) {
                            return;
                        }
                        List<PPersonSchedule> scheduleList = new ArrayList<>();
                        if (tMap.get(spItemMark) != null) {
                            scheduleList = tMap.get(spItemMark);
                        }
                        PPersonSchedule p = gson.fromJson(gson.toJson(schedulesBean), PPersonSchedule.class);
                        // startTimeFinal is reused below to hold the computed end time before it
                        // is stored as the end.
                        long startTimeFinal = jointTime(calendar.getTimeInMillis(), schedulesBean.getStartTime());
                        p.setStartTime(startTimeFinal + "");

                        if (extra == 1) {
                            startTimeFinal = jointTime(calendar.getTimeInMillis() + (num - 1) * ONE_DAY + ONE_DAY, schedulesBean.getEndTime());
                        } else {
                            startTimeFinal = jointTime(calendar.getTimeInMillis() + (num - 1) * ONE_DAY, schedulesBean.getEndTime());
                        }
                        p.setEndTime(startTimeFinal + "");

                        p.setMonth(calendar.get(Calendar.MONTH));
                        p.setWeekOfYear(calendar.get(Calendar.WEEK_OF_YEAR));
                        p.setYear(calendar.get(Calendar.YEAR));
                        p.setTimeMillisecond(calendar.getTimeInMillis());
                        p.setWeek(DayOfWeekTransform(calendar.get(Calendar.DAY_OF_WEEK)));
                        p.setDay(calendar.get(Calendar.DAY_OF_MONTH));

                        scheduleList.add(p);
                        Collections.sort(scheduleList);
                    }
                }

                // A non-negative add is a fixed step. add == -1 rebuilds the date from the first
                // occurrence plus count + 1 units, so clamping in one short month does not drag
                // every later date: 31 January reaches 31 March, not 28 March.
                if (add == -1) {
                    calendar.clear();
                    calendar = changeZeroTime(schedulesBean.getStartTime());
                    calendar.add(field, count + 1);
                } else {
                    calendar.add(field, add);
                }
                count++;
            }
        }
    }

    /**
     * Builds the day map for the window from startTime to endTime. An empty list is created for
     * each day, one-off schedules are added, and then each repeating schedule is expanded by its
     * repeatEvent; the lists end up sorted.
     */
    public static TreeMap<Long, List<PPersonSchedule>> getDayDataMap(long startTime, long endTime, List<DPersonSchedule> schedules, List<DPersonSchedule> repeatSchedules, int viewType) {

        // Must be set before any dataJoint call below, since dataJoint reads it rather than taking
        // it as a parameter.
        mMainViewType = viewType;

        TreeMap<Long, List<PPersonSchedule>> tmMap = new TreeMap<>();

        long startMills = getZeroTime(startTime);
        long endMills = getZeroTime(endTime);

        // Keys run from the start day's midnight up to but not including the end day's midnight;
        // if either bound is non-positive the map starts empty.
        if (startMills != 0 && endMills != 0) {
            while (startMills < endMills) {
                ArrayList<PPersonSchedule> scheduleList = new ArrayList<>();
                tmMap.put(startMills, scheduleList);
                startMills += ONE_DAY;
            }
        }

        // One-off schedules use the same day-span rule as dataJoint: an end exactly at midnight
        // belongs to the day before.
        if (schedules != null && schedules.size() > 0) { // 普通日程（不重复）
            SimpleDateFormat hmSdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
            SimpleDateFormat mdhmSdf = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
            SimpleDateFormat yMdhmSdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
            for (int i = 0; i < schedules.size(); i++) {
                long scheduleStartTime = getZeroTime(schedules.get(i).getStartTime());
                long scheduleEndTime;
                if (getZeroTime(schedules.get(i).getEndTime()) == schedules.get(i).getEndTime()) {
                    scheduleEndTime = schedules.get(i).getEndTime() - ONE_DAY;
                } else {
                    scheduleEndTime = getZeroTime(schedules.get(i).getEndTime());
                }
                // A schedule is kept only if its span is not reversed and its last day is not
                // before the raw window start; schedules starting after the window still pass this
                // test but later find no day keys unless in view 3.
                if ((scheduleEndTime >= scheduleStartTime) && scheduleEndTime >= startTime) {
                    Calendar calendar = changeZeroTime(schedules.get(i).getStartTime());
                    int num = (int) ((scheduleEndTime - scheduleStartTime) / (ONE_DAY)) + 1;
                    // View 3 adds a single entry on the schedule's first day. If that day is not a
                    // key the entry falls into the earliest day's list, and a new key is created
                    // only when the map is empty.
                    if (viewType == 3) {
                        List<PPersonSchedule> scheduleList = null;
                        if (tmMap.containsKey(calendar.getTimeInMillis())) {
                            scheduleList = tmMap.get(calendar.getTimeInMillis());
                        } else if (tmMap.firstEntry() != null) {
                            scheduleList = tmMap.firstEntry().getValue();
                        }

                        if (scheduleList == null) {
                            scheduleList = new ArrayList<>();
                            tmMap.put(calendar.getTimeInMillis(), scheduleList);
                        }
                        PPersonSchedule p = new PPersonSchedule(schedules.get(i));

                        p.setWeekOfYear(calendar.get(Calendar.WEEK_OF_YEAR));

                        p.setMonth(calendar.get(Calendar.MONTH));

                        p.setWeek(DayOfWeekTransform(calendar.get(Calendar.DAY_OF_WEEK)));
                        p.setYear(calendar.get(Calendar.YEAR));

                        p.setTimeMillisecond(calendar.getTimeInMillis());

                        p.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                        scheduleList.add(p);
                        Collections.sort(scheduleList);
                    } else {
                        // Other views add a copy of the schedule to each covered day that exists
                        // as a key; the calendar still advances one day per pass, so days outside
                        // the window are just skipped.
                        for (int i2 = 0; i2 < num; i2++) {

                            if (tmMap.containsKey(calendar.getTimeInMillis())) {
                                List<PPersonSchedule> scheduleList = tmMap.get(calendar.getTimeInMillis());

                                if (scheduleList == null) {
                                    scheduleList = new ArrayList<>();
                                    tmMap.put(calendar.getTimeInMillis(), scheduleList);
                                }

                                PPersonSchedule p = new PPersonSchedule(schedules.get(i));

                                p.setWeekOfYear(calendar.get(Calendar.WEEK_OF_YEAR));

                                p.setMonth(calendar.get(Calendar.MONTH));

                                p.setWeek(DayOfWeekTransform(calendar.get(Calendar.DAY_OF_WEEK)));
                                p.setYear(calendar.get(Calendar.YEAR));

                                p.setTimeMillisecond(calendar.getTimeInMillis());

                                p.setDay(calendar.get(Calendar.DAY_OF_MONTH));
                                if (num > 1) {

                                    // Multi-day schedules get the same "day i of num" suffix and
                                    // start, end and "全天" titles as repeating ones, but they use
                                    // the schedule's own start and end times.
                                    p.setTopic(p.getTopic() + " (第" + (i2 + 1) + "天， 共" + num + "天)");
                                    if (i2 == 0) {
                                        p.setTimeShowTitle(hmSdf.format(p.getStartTime()) + "开始");
                                    } else if (i2 + 1 == num) {
                                        p.setTimeShowTitle(hmSdf.format(p.getEndTime()) + "结束");
                                    } else {
                                        p.setTimeShowTitle("全天");
                                    }
                                } else {
                                    // The end is shown with dates only when it falls exactly at
                                    // the midnight after the start day; both ends then get the
                                    // full year-month-day form if their day-of-month fields
                                    // differ, otherwise the start shows only the time and the end
                                    // shows month and day.
                                    if (scheduleStartTime + ONE_DAY == p.getEndTime()) {
                                        if (!judgeDateSame(p.getStartTime(), p.getEndTime(), Calendar.DAY_OF_MONTH)) {
                                            p.setTimeShowTitle(yMdhmSdf.format(p.getStartTime()) + " - " + yMdhmSdf.format(p.getEndTime()));
                                        } else {
                                            p.setTimeShowTitle(hmSdf.format(p.getStartTime()) + " - " + mdhmSdf.format(p.getEndTime()));
                                        }
                                    } else {
                                        p.setTimeShowTitle(hmSdf.format(p.getStartTime()) + " - " + hmSdf.format(p.getEndTime()));
                                    }
                                }
                                scheduleList.add(p);
                                Collections.sort(scheduleList);
                            }

                            // Stepping by DAY_OF_MONTH keeps the calendar on local midnights,
                            // matching the map keys built earlier.
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                        }
                    }
                }
            }
        }
        if (repeatSchedules != null) {
            if (repeatSchedules.size() > 0) { // 重复日
                int repeatEvent = 0;
                for (int i = 0; i < repeatSchedules.size(); i++) {
                    repeatEvent = repeatSchedules.get(i).getRepeatEvent();
                    // Repeat codes map to step sizes: 1 steps one day, 2 one day filtered to
                    // workdays, 3 seven days, 4 fourteen days, 5 one month and 6 one year, the
                    // last two recomputed from the start each time. Any other code adds nothing.
                    switch (repeatEvent) {
                        case 1: // 每天
                            dataJoint(repeatSchedules.get(i), startTime, endTime, tmMap, Calendar.DAY_OF_MONTH, 1, 1);
                            break;
                        case 2: // 每工作日
                            dataJoint(repeatSchedules.get(i), startTime, endTime, tmMap, Calendar.DAY_OF_MONTH, 1, 2);
                            break;
                        case 3: // 每周
                            dataJoint(repeatSchedules.get(i), startTime, endTime, tmMap, Calendar.DAY_OF_MONTH, 7, 3);
                            break;
                        case 4: // 每两周
                            dataJoint(repeatSchedules.get(i), startTime, endTime, tmMap, Calendar.DAY_OF_MONTH, 14, 4);
                            break;
                        case 5: // 每月
                            dataJoint(repeatSchedules.get(i), startTime, endTime, tmMap, Calendar.MONTH, -1, 5);
                            break;
                        case 6: // 每年
                            dataJoint(repeatSchedules.get(i), startTime, endTime, tmMap, Calendar.YEAR, -1, 6);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        return tmMap;
    }

    /**
     * Regroups the day map by week. Entries are visited in ascending day order and copied into an
     * accumulating list that resets whenever the Monday key changes. After each day the list so
     * far is stored under that Monday, so each week's final value holds every day of that week in
     * order.
     */
    public static Map<Long, List<PPersonSchedule>> getWeekDataMap(TreeMap<Long, List<PPersonSchedule>> map) {
        Map<Long, List<PPersonSchedule>> schedules = new TreeMap<>();

        // Today's midnight, compared to day keys so an empty today still gets a placeholder row.
        long todayTime = getZeroTime(System.currentTimeMillis());
        List<PPersonSchedule> lastList = new ArrayList<>();

        long lastWeek = 0;
        Calendar calendar = Calendar.getInstance();
        for (Map.Entry<Long, List<PPersonSchedule>> m : map.entrySet()) {
            long startTime = m.getKey();
            calendar.clear();
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.setTimeInMillis(startTime);

            // A new week starts when the computed Monday changes; the accumulated copies from the
            // previous week are discarded, and that week's stored list is unaffected.
            if (lastWeek != getFirstDayOfWeek(calendar.getTimeInMillis())) {
                lastWeek = getFirstDayOfWeek(calendar.getTimeInMillis());
                if (lastList.size() > 0) {
                    lastList.clear();
                }
            }

            Gson gson = new Gson();
            // Deep copy via Gson so the setFirst and placeholder changes below do not alter the
            // lists in the input map.
            List<PPersonSchedule> copyList = gson.fromJson(gson.toJson(map.get(startTime)),
                    new TypeToken<List<PPersonSchedule>>() {
                    }.getType());

            // Only the first entry of each non-empty day is flagged as first.
            if (copyList != null && copyList.size() != 0) {
                copyList.get(0).setFirst(true);
            }

            // An empty today gets a view-type-0 placeholder marked first and checked; empty days
            // other than today add no rows.
            if (todayTime == startTime) {
                if (copyList != null && copyList.size() == 0) {
                    PPersonSchedule schedule = new PPersonSchedule();
                    schedule.setStartTime(startTime + "");
                    schedule.setTimeMillisecond(startTime);
                    schedule.setViewType(0);
                    schedule.setFirst(true);

                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTimeInMillis(startTime);
                    schedule.setWeek(DayOfWeekTransform(calendar1.get(Calendar.DAY_OF_WEEK)));
                    schedule.setDay(calendar1.get(Calendar.DAY_OF_MONTH));
                    schedule.setMonth(calendar1.get(Calendar.MONTH));
                    schedule.setWeekOfYear(calendar1.get(Calendar.WEEK_OF_YEAR));
                    schedule.setCheckedDay(true);

                    copyList.add(schedule);
                }
            }
            lastList.addAll(copyList);
            // A fresh Gson copy is stored each time, so later additions to lastList do not change
            // lists already put in the result.
            schedules.put(lastWeek, gson.fromJson(gson.toJson(lastList),
                    new TypeToken<List<PPersonSchedule>>() {
                    }.getType()));
        }

        return schedules;
    }

    /**
     * Flattens the week groups into one display list. A month header (view type 2) is emitted at
     * most once per month, a week header (view type 1) comes before each week, and the week's
     * entries follow.
     */
    public static List<PPersonSchedule> getWeekList(TreeMap<Long, List<PPersonSchedule>> map) {
        Map<Long, List<PPersonSchedule>> weekMap = getWeekDataMap(map);
        List<PPersonSchedule> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int currentMonth = -1;
        for (Map.Entry<Long, List<PPersonSchedule>> mapEntry : weekMap.entrySet()) {
            Long weekFirstDay = mapEntry.getKey();
            calendar.clear();
            calendar.setTimeInMillis(weekFirstDay);
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            // A month header goes before a week whose Monday falls on days 1 to 7 of a month not
            // yet announced; its time is the 1st of that month at midnight.
            if (calendar.get(Calendar.DAY_OF_MONTH) <= 7 && currentMonth != calendar.get(Calendar.MONTH)) {
                currentMonth = calendar.get(Calendar.MONTH);
                PPersonSchedule monthF = new PPersonSchedule();
                monthF.setViewType(2);
                Calendar cal = getFirstDayOfMonth(calendar);
                monthF.setStartTime(cal.getTimeInMillis() + "");
                monthF.setTimeMillisecond(cal.getTimeInMillis());
                monthF.setWeek(DayOfWeekTransform(cal.get(Calendar.DAY_OF_WEEK)));
                monthF.setDay(cal.get(Calendar.DAY_OF_MONTH));
                monthF.setMonth(cal.get(Calendar.MONTH));
                monthF.setWeekOfYear(cal.get(Calendar.WEEK_OF_YEAR));
                monthF.setTopic(yMSdf.format(weekFirstDay));
                list.add(monthF);
            }


            PPersonSchedule wf = new PPersonSchedule();
            wf.setViewType(1);
            // The week title uses the week-of-year number and the Monday and the Monday plus six
            // days; 6 × 86,400,000 = 518,400,000 still fits in int.
            wf.setTopic("第" + calendar.get(Calendar.WEEK_OF_YEAR)
                    + "周， " + mDSdf.format(weekFirstDay)
                    + " - " + mDSdf.format(weekFirstDay + 1000 * 60 * 60 * 24 * 6));
            wf.setStartTime(calendar.getTimeInMillis() + "");
            wf.setTimeMillisecond(calendar.getTimeInMillis());
            wf.setWeek(DayOfWeekTransform(calendar.get(Calendar.DAY_OF_WEEK)));
            wf.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            wf.setMonth(calendar.get(Calendar.MONTH));
            wf.setWeekOfYear(calendar.get(Calendar.WEEK_OF_YEAR));
            list.add(wf);
            List<PPersonSchedule> pList = mapEntry.getValue();

            // If the Monday and the Sunday share a month the entries are appended as they are. A
            // week that crosses into a new month instead checks each entry, so a header is
            // inserted before the first entry dated in the first 7 days of the new month, e.g.
            // before 1 February in a week from 29 January to 4 February.
            if (judgeDateSame(weekFirstDay, weekFirstDay + 6 * 24 * 60 * 60 * 1000, Calendar.MONTH)) {
                list.addAll(pList);
            } else {
                for (int i = 0; i < pList.size(); i++) {
                    Calendar calendar1 = Calendar.getInstance();

                    calendar1.clear();
                    calendar1.setFirstDayOfWeek(Calendar.MONDAY);
                    calendar1.setTimeInMillis(pList.get(i).timeMillisecond);
                    calendar1.set(Calendar.MILLISECOND, 0);
                    if (calendar1.get(Calendar.DAY_OF_MONTH) <= 7 && currentMonth != calendar1.get(Calendar.MONTH)) {
                        currentMonth = calendar1.get(Calendar.MONTH);
                        PPersonSchedule monthS = new PPersonSchedule();
                        monthS.setViewType(2);
                        monthS.setStartTime(calendar1.getTimeInMillis() + "");
                        monthS.setTimeMillisecond(calendar1.getTimeInMillis());
                        monthS.setWeek(DayOfWeekTransform(calendar1.get(Calendar.DAY_OF_WEEK)));
                        monthS.setDay(calendar1.get(Calendar.DAY_OF_MONTH));
                        monthS.setMonth(calendar1.get(Calendar.MONTH));
                        monthS.setWeekOfYear(calendar1.get(Calendar.WEEK_OF_YEAR));
                        monthS.setTopic(yMSdf.format(calendar1.getTimeInMillis()));
                        list.add(monthS);
                    }

                    list.add(pList.get(i));
                }
            }
        }
        return list;
    }

    /**
     * 根据日期返回周的第一天
     */
    public static long getFirstDayOfWeek(long dateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime);
        // Sunday is moved back one day first, so it is grouped with the Monday before it instead
        // of the one after.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        // With a default first day of SUNDAY (value 1) the offset is 2 minus the weekday, landing
        // on Monday: a Wednesday (4) moves back 2 days. The result depends on the default locale's
        // first day of week and keeps the input's time of day.
        calendar.add(Calendar.DAY_OF_MONTH, calendar.getFirstDayOfWeek() - calendar.get(Calendar.DAY_OF_WEEK) + 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns a new Calendar at 00:00 on the 1st of the given calendar's month; the argument is
     * only read.
     */
    public static Calendar getFirstDayOfMonth(Calendar calendar) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * 转换星期
     * 传递过来的天，是以星期日为开始，最后为星期六。我们要求星期一为开始，最后星期日。
     *
     * @return 如果是星期日，则返回7；如果是其他，则减一天。
     */
    private static int DayOfWeekTransform(int day) {
        int dayOfWeek = day - 1;
        if (dayOfWeek == 0) {
            dayOfWeek = 7;
        }
        return dayOfWeek;
    }

    /**
     * 判断两个时间在指定字段上是否相同
     *
     * @param startDate 秒前的date
     * @param endDate   秒后的date
     * @param type      对比的类型，如Calendar.DAY_OF_MONTH
     * @return true:相同   false:不同
     */
    public static boolean judgeDateSame(long startDate, long endDate, int type) {
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.clear();
        calendarStart.setTimeInMillis(startDate);
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.clear();
        calendarEnd.setTimeInMillis(endDate);
        // Only the single requested field is compared, so with DAY_OF_MONTH, 5 January and 5
        // February count as the same, and with MONTH the year is ignored.
        return calendarStart.get(type) == calendarEnd.get(type);
    }

    /**
     * 判断是否需要显示年份（起止日期不都在今年）
     *
     * @param startDate 起始日期
     * @param endDate   结束日期
     * @return true:需要显示年份, false:起止日期都在今年
     */
    private static boolean isShowYear(Date startDate, Date endDate) {
        Calendar nowCalendar = Calendar.getInstance();
        int nowYear = nowCalendar.get(Calendar.YEAR);

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        int startYear = startCalendar.get(Calendar.YEAR);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);
        int endYear = endCalendar.get(Calendar.YEAR);

        // The year is shown unless both the start and the end fall in the current year.
        return !(nowYear == startYear && nowYear == endYear);
    }

    /**
     * 时间格式化
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @return 时间字符串
     */
    public static String formatNormalScheduleTime(Date startDate, Date endDate) {
        String startWeek = ScheduleTimeUtils.getWeekDay(startDate.getTime());
        String endWeek = ScheduleTimeUtils.getWeekDay(endDate.getTime());
        String startTime = null;
        String endTime = null;
        String finalStartTime = null;
        String finalEndTime = null;
        String currentTime = null;
        // Same-day ranges (by ScheduleTimeUtils.stampToDay) render on one line as the date, the
        // weekday and then HH:mm-HH:mm; other ranges render as two lines, each with its own date
        // and time.
        if (ScheduleTimeUtils.stampToDay(startDate.getTime()).equals(ScheduleTimeUtils.stampToDay(endDate.getTime()))) {
            // The shared date part uses the start date, with the year only when isShowYear says
            // the range is not entirely in the current year.
            if (isShowYear(startDate, endDate)) {
                currentTime = getFormatDate(startDate, MY_FORMAT_2);
            } else {
                currentTime = getFormatDate(startDate, MY_FORMAT_1);
            }
            startTime = getFormatDate(startDate, HM);
            endTime = getFormatDate(endDate, HM);
            finalStartTime = startTime + "-" + endTime;
            return currentTime + "（" + startWeek + "）" + finalStartTime;
        } else {
            // For multi-day ranges both dates use the same format, so either both show the year or
            // neither does.
            if (isShowYear(startDate, endDate)) {
                currentTime = getFormatDate(endDate, MY_FORMAT_2);
                startTime = getFormatDate(startDate, MY_FORMAT_2);
            } else {
                currentTime = getFormatDate(endDate, MY_FORMAT_1);
                startTime = getFormatDate(startDate, MY_FORMAT_1);
            }
            finalStartTime = getFormatDate(startDate, HM);
            finalEndTime = getFormatDate(endDate, HM);
            return startTime + "（" + startWeek + "）" + finalStartTime + " - \n" + currentTime + "（" + endWeek + "）" + finalEndTime;
        }
    }

    /**
     * 获取日期字符串
     *
     * @param time   时间
     * @param format 格式
     * @return 日期字符串
     */
    public static String getFormatDate(Date time, String format) {
        // A new formatter is built on each call, always with the Chinese locale.
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
        return formatter.format(time);
    }

    /**
     * 全天时间格式化
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @return 时间字符串
     */
    public static String formatAllDayScheduleTime(Date startDate, Date endDate) {
        String startWeek = ScheduleTimeUtils.getWeekDay(startDate.getTime());
        String endWeek = ScheduleTimeUtils.getWeekDay(endDate.getTime());
        String startTime;
        String endTime;
        // isSameYear holds the isShowYear result, so it is true when the year must be shown, i.e.
        // when the range is not entirely in the current year.
        boolean isSameYear = isShowYear(startDate, endDate);
        if (isSameYear) {
            startTime = getFormatDate(startDate, MY_FORMAT_2);
            endTime = getFormatDate(endDate, MY_FORMAT_2);
        } else {
            startTime = getFormatDate(startDate, MY_FORMAT_1);
            endTime = getFormatDate(endDate, MY_FORMAT_1);
        }
        // Equal formatted strings mean start and end are on the same day at the chosen precision,
        // so only one date and weekday are shown.
        if (startTime.equals(endTime)) {
            return startTime + "（" + startWeek + "）";
        } else {
            //跨年的，分行展示
            if (isSameYear) {
                return startTime + "（" + startWeek + "）- \n" + endTime + "（" + endWeek + "）";
            }
            return startTime + "（" + startWeek + "）- " + endTime + "（" + endWeek + "）";
        }
    }
}
