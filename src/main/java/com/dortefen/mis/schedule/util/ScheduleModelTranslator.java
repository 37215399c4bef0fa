/*
 * Converts schedule models into ScheduleEvent objects for the day view, converts events back into
 * MakeScheduleExt objects, and sorts event lists. The model-to-event methods copy identity and
 * owner fields and choose the displayed text from the viewer's role or id and the schedule's
 * authority flag. They then clip the event to the selected day as minute offsets from midnight,
 * from 0 to 1440. The minute conversion depends on ScheduleTimeUtils formatting stamps as
 * "yyyy-MM-dd HH:mm" in the default time zone, which timeStampToMinute then splits. The
 * event-to-ext methods reverse the mapping, turning the all-day flag back into type 2 or 1.
 */
package com.dortefen.mis.schedule.util;

import android.text.TextUtils;

import com.dortefen.mis.schedule.model.CalendarScheduleModel;
import com.dortefen.mis.schedule.model.MakeScheduleExt;
import com.dortefen.mis.schedule.model.schedule.IPersonSchedule;
import com.dortefen.mis.schedule.view.day.ScheduleEvent;
import com.dortefen.mis.schedule.view.day.ScheduleEventType;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SpHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ScheduleModelTranslator {

    public static String TAG = "ScheduleModelTranslator";

    /**
     * Milliseconds in one minute; translate(ScheduleEvent, Calendar) multiplies minute offsets by
     * it.
     */
    public final static long ONE_MINUTE_MILLIS = 60 * 1000l;

    public final static long ONE_DAY_SECONDS = 60 * 60 * 24l;

    /**
     * Minutes in a day (1440), used as the end offset when an event runs past midnight of the
     * selected day.
     */
    public final static int ONE_DAY_MAX_MINUTE = 24 * 60;



    /**
     * Returns the start of the day after startTimeStamp. The day part of the formatted time gets "
     * 24:00" appended, which lenient SimpleDateFormat parsing rolls over to the next midnight. If
     * parsing fails, timeDayToStamp returns the current time instead.
     */
    public static Long getEventEndTime(long startTimeStamp) {
        String simpleTime = ScheduleTimeUtils.stampToSimpleTime(startTimeStamp);
        String[] split = simpleTime.split(" ");
        String day = split[0] + " 24:00";
        return ScheduleTimeUtils.timeDayToStamp(day);
    }

    /**
     * Orders all-day events by id alone; a null or empty list is left untouched.
     */
    public static void sortAllDayEvents(List<ScheduleEvent> eventList) {
        if (eventList != null && !eventList.isEmpty()) {
            Collections.sort(eventList, ((o1, o2) -> {
                return o1.getId().compareTo(o2.getId());
            }));
        }
    }

    /**
     * Sorts timed events by start minute, earliest first. Among equal starts the later end comes
     * first, so longer events lead, and an equal start and end fall back to id. For example, the
     * pairs (60,90), (30,45) and (60,120) sort to (30,45), (60,120), (60,90).
     */
    public static void sortEvents(List<ScheduleEvent> eventList) {
        if (eventList != null && !eventList.isEmpty()) {
            Collections.sort(eventList, ((o1, o2) -> {
                if (o1.getStart() == o2.getStart()) {
                    if (o1.getEnd() == o2.getEnd()) {
                        return o1.getId().compareTo(o2.getId());
                    } else {
                        return o2.getEnd() - o1.getEnd();
                    }
                } else {
                    return o1.getStart() - o2.getStart();
                }
            }));
        }
    }

    /**
     * 时间转分钟。
     */
    public static int timeStampToMinute(String timeStamp) {
        // Expects "yyyy-MM-dd HH:mm". The part after the space is split on ':' and gives
        // hours*60+minutes, so "... 09:30" yields 570. A string without a space or a colon throws
        // ArrayIndexOutOfBoundsException.
        int minute = 0;
        String[] dayTimeDetail = timeStamp.split(" ");
        String detailTime = dayTimeDetail[1];
        String[] split = detailTime.split(":");
        minute = Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1]);
        return minute;
    }

    /**
     * Translates each model in order with the same selected-day stamp. A null or empty input
     * yields a new empty list, and null elements become ScheduleEvent(0, 0) entries rather than
     * being skipped.
     */
    public static List<ScheduleEvent> translate(List<CalendarScheduleModel> models, long nowTimeStamp) {
        if (models == null || models.size() == 0) {
            return new ArrayList<>(0);
        }
        List<ScheduleEvent> result = new ArrayList<>(models.size());
        for (int i = 0; i < models.size(); i++) {
            ScheduleEvent event = translate(models.get(i), nowTimeStamp);
            result.add(event);
        }
        return result;
    }

    /**
     * nowTimeStamp is compared by calendar day only, so any millisecond within the selected day
     * gives the same clipping; a null model yields ScheduleEvent(0, 0).
     */
    public static ScheduleEvent translateNew(IPersonSchedule model, long nowTimeStamp) {
        if (model == null) {
            return new ScheduleEvent(0, 0);
        }
        ScheduleEvent scheduleEvent = new ScheduleEvent(model.getStartTime(), model.getEndTime());
        scheduleEvent.setId(model.getId());
        // Type 2 marks an all-day schedule; translate(ScheduleEvent) maps the flag back to 2 or 1.
        scheduleEvent.setAllDay(model.getType() == 2);
        scheduleEvent.color = model.getColor();
        scheduleEvent.setOwnerId(model.getOwnerId());
        scheduleEvent.setCurrentOwnerId(model.getCurrentOwnerId());
        scheduleEvent.setCurrentOwnerOaName(model.getCurrentOwnerOaName());
        scheduleEvent.setCurrentUserBookRole(model.getCurrentUserBookRole());
        scheduleEvent.setCurrentOwnerRealname(model.getCurrentOwnerRealname());
        scheduleEvent.setRepeatEvent(model.getRepeatEvent());
        scheduleEvent.setDataSource(model.getDataSource());
        scheduleEvent.setBookType(model.getBookType());
        scheduleEvent.setBookName(model.getBookName());
        scheduleEvent.setDetailColor(model.getDetailColor());

        // Book type 4 and role 1 show the bare topic, and roles 2 and 3 prefix the owner's real
        // name. Any other role also prefixes the name, but replaces the topic with a fixed label
        // when authority is "2" and the current user role is 3. Only role 1 sets isMe to true.
        if(model.getBookType() == 4) {
            scheduleEvent.setContent(model.getTopic());
            scheduleEvent.setMe(false);
        }else if (model.getCurrentUserBookRole() == 1) {
            scheduleEvent.setContent(model.getTopic());
            scheduleEvent.setMe(true);
        } else if (model.getCurrentUserBookRole() == 2 || model.getCurrentUserBookRole() == 3) {
            scheduleEvent.setContent(model.getCurrentOwnerRealname() + " " + model.getTopic());
            scheduleEvent.setMe(false);
        } else {
            if ("2".equals(model.getAuthorityLimit()) && model.getCurrentUserRole() ==3) {
                scheduleEvent.setContent(model.getCurrentOwnerRealname() + " 忙碌");
            } else {
                scheduleEvent.setContent(model.getCurrentOwnerRealname() + " " + model.getTopic());
            }

            scheduleEvent.setMe(false);
        }


        // The start is first set from the start time's minutes. The branches below overwrite it
        // with 0 where the event began before the selected day.
        scheduleEvent.setSelectedDayStamp(nowTimeStamp);
        scheduleEvent.setStartTimeStamp(model.getStartTime());
        String stampToSimpleTime = ScheduleTimeUtils.stampToSimpleTime(model.getStartTime());
        String stampToSimpleTime2 = ScheduleTimeUtils.stampToSimpleTime(model.getEndTime());
        String stampToDay = ScheduleTimeUtils.stampToDay(model.getStartTime());
        String stampToDay2 = ScheduleTimeUtils.stampToDay(model.getEndTime());
        // Day equality is tested on formatted "yyyy-MM-dd" strings, so a change of local date, not
        // 24 elapsed hours, selects the cross-day case.
        boolean isSameDay = stampToDay.equals(stampToDay2);
        int timeStampToMinute = timeStampToMinute(stampToSimpleTime);
        int timeStampToMinute2 = timeStampToMinute(stampToSimpleTime2);
        scheduleEvent.setStart(timeStampToMinute);
        if (!isSameDay) {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(nowTimeStamp);
            int selectYear = instance.get(Calendar.YEAR);
            int selectMonth = instance.get(Calendar.MONTH) + 1;
            int selectDay = instance.get(Calendar.DAY_OF_MONTH);
            instance.setTimeInMillis(model.getStartTime());
            int startYear = instance.get(Calendar.YEAR);
            int startMonth = instance.get(Calendar.MONTH) + 1;
            int startDay = instance.get(Calendar.DAY_OF_MONTH);
            instance.setTimeInMillis(model.getEndTime());
            int endYear = instance.get(Calendar.YEAR);
            int endMonth = instance.get(Calendar.MONTH) + 1;
            int endDay = instance.get(Calendar.DAY_OF_MONTH);
            // On the start day the event runs from its start minute to 1440. On the end day it
            // runs from 0 to the end's hour*60+minute, and on any day between it runs from 0 to
            // 1440. For 22:00 to 02:00 the next day, this gives 1320–1440 on the first day and
            // 0–120 on the second.
            if (selectYear == startYear && selectMonth == startMonth && selectDay == startDay) {
                scheduleEvent.setEndTimeStamp(model.getEndTime());
                scheduleEvent.setEnd(ONE_DAY_MAX_MINUTE);
            } else if (selectYear == endYear && selectMonth == endMonth && selectDay == endDay) {
                instance.setTimeInMillis(model.getEndTime());
                int tempHours = instance.get(Calendar.HOUR_OF_DAY);
                int tempMinutes = instance.get(Calendar.MINUTE);
                int result = tempHours * 60 + tempMinutes;
                scheduleEvent.setEndTimeStamp(model.getEndTime());
                scheduleEvent.setEnd(result);
                scheduleEvent.setStart(0);
            } else {
                scheduleEvent.setEndTimeStamp(model.getEndTime());
                scheduleEvent.setEnd(ONE_DAY_MAX_MINUTE);
                scheduleEvent.setStart(0);
            }

        } else {
            // For a same-day event both offsets come straight from the formatted times, so
            // 09:00–10:30 gives 540–630.
            scheduleEvent.setEndTimeStamp(model.getEndTime());
            scheduleEvent.setEnd(timeStampToMinute2);
        }
        scheduleEvent.setExpired(model.isExpired() == 1 ? true : false);
        // Accept status only counts for roles 1 to 3: acceptResult 2 gives PENDING and 3 gives
        // REFUSE. Any other result, and any other role, gives NORMAL.
        if (model.getCurrentUserBookRole() == 1 || model.getCurrentUserBookRole() == 2 || model.getCurrentUserBookRole() == 3) {
            if (model.getAcceptResult() == 2) {
                scheduleEvent.setType(ScheduleEventType.PENDING);
            } else if (model.getAcceptResult() == 3) {
                scheduleEvent.setType(ScheduleEventType.REFUSE);
            } else {
                scheduleEvent.setType(ScheduleEventType.NORMAL);
            }
        } else {
            scheduleEvent.setType(ScheduleEventType.NORMAL);
        }
        return scheduleEvent;
    }

    /**
     * Builds the event in the same way as translateNew, but copies no book fields. It picks the
     * text by comparing the stored "userID" preference with the schedule's current owner id
     * instead of by role.
     */
    public static ScheduleEvent translateConflict(IPersonSchedule model, long nowTimeStamp) {
        if (model == null) {
            return new ScheduleEvent(0, 0);
        }
        ScheduleEvent scheduleEvent = new ScheduleEvent(model.getStartTime(), model.getEndTime());
        scheduleEvent.setId(model.getId());
        scheduleEvent.setAllDay(model.getType() == 2);
        scheduleEvent.color = model.getColor();
        scheduleEvent.setOwnerId(model.getOwnerId());
        scheduleEvent.setCurrentOwnerId(model.getCurrentOwnerId());
        scheduleEvent.setCurrentOwnerOaName(model.getCurrentOwnerOaName());
        scheduleEvent.setCurrentUserBookRole(model.getCurrentUserBookRole());
        scheduleEvent.setCurrentOwnerRealname(model.getCurrentOwnerRealname());
        scheduleEvent.setRepeatEvent(model.getRepeatEvent());
        scheduleEvent.setDataSource(model.getDataSource());
        // TextUtils.equals accepts null on either side, so a missing owner id just compares
        // unequal to a stored id.
        String userId = SpHelper.getInstance(BaseApplication.getAppContext()).getString("userID", "");
        if (TextUtils.equals(userId, model.getCurrentOwnerId())) {
            scheduleEvent.setContent(model.getTopic());
            scheduleEvent.setMe(true);

        } else {
            // For another owner's schedule with authority "2", the topic is replaced by a fixed
            // label, and unlike translateNew no owner name is prefixed.
            if (TextUtils.equals(model.getAuthorityLimit(), "2")) {
                //同事日程
                scheduleEvent.setContent("忙碌");
            } else {
                scheduleEvent.setContent(model.getTopic());
            }
        }


        scheduleEvent.setSelectedDayStamp(nowTimeStamp);
        scheduleEvent.setStartTimeStamp(model.getStartTime());
        String stampToSimpleTime = ScheduleTimeUtils.stampToSimpleTime(model.getStartTime());
        String stampToSimpleTime2 = ScheduleTimeUtils.stampToSimpleTime(model.getEndTime());
        String stampToDay = ScheduleTimeUtils.stampToDay(model.getStartTime());
        String stampToDay2 = ScheduleTimeUtils.stampToDay(model.getEndTime());
        boolean isSameDay = stampToDay.equals(stampToDay2);
        int timeStampToMinute = timeStampToMinute(stampToSimpleTime);
        int timeStampToMinute2 = timeStampToMinute(stampToSimpleTime2);
        scheduleEvent.setStart(timeStampToMinute);
        // Clips a cross-day event to the selected day with the same three cases as translateNew.
        if (!isSameDay) {
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(nowTimeStamp);
            int selectYear = instance.get(Calendar.YEAR);
            int selectMonth = instance.get(Calendar.MONTH) + 1;
            int selectDay = instance.get(Calendar.DAY_OF_MONTH);
            instance.setTimeInMillis(model.getStartTime());
            int startYear = instance.get(Calendar.YEAR);
            int startMonth = instance.get(Calendar.MONTH) + 1;
            int startDay = instance.get(Calendar.DAY_OF_MONTH);
            instance.setTimeInMillis(model.getEndTime());
            int endYear = instance.get(Calendar.YEAR);
            int endMonth = instance.get(Calendar.MONTH) + 1;
            int endDay = instance.get(Calendar.DAY_OF_MONTH);
            if (selectYear == startYear && selectMonth == startMonth && selectDay == startDay) {
                scheduleEvent.setEndTimeStamp(model.getEndTime());
                scheduleEvent.setEnd(ONE_DAY_MAX_MINUTE);
            } else if (selectYear == endYear && selectMonth == endMonth && selectDay == endDay) {
                instance.setTimeInMillis(model.getEndTime());
                int tempHours = instance.get(Calendar.HOUR_OF_DAY);
                int tempMinutes = instance.get(Calendar.MINUTE);
                int result = tempHours * 60 + tempMinutes;
                scheduleEvent.setEndTimeStamp(model.getEndTime());
                scheduleEvent.setEnd(result);
                scheduleEvent.setStart(0);
            } else {
                scheduleEvent.setEndTimeStamp(model.getEndTime());
                scheduleEvent.setEnd(ONE_DAY_MAX_MINUTE);
                scheduleEvent.setStart(0);
            }

        } else {
            scheduleEvent.setEndTimeStamp(model.getEndTime());
            scheduleEvent.setEnd(timeStampToMinute2);
        }

        scheduleEvent.setExpired(model.isExpired() == 1 ? true : false);
        if (model.getCurrentUserBookRole() == 1 || model.getCurrentUserBookRole() == 2 || model.getCurrentUserBookRole() == 3) {
            if (model.getAcceptResult() == 2) {
                scheduleEvent.setType(ScheduleEventType.PENDING);
            } else if (model.getAcceptResult() == 3) {
                scheduleEvent.setType(ScheduleEventType.REFUSE);
            } else {
                scheduleEvent.setType(ScheduleEventType.NORMAL);
            }
        } else {
            scheduleEvent.setType(ScheduleEventType.NORMAL);
        }
        return scheduleEvent;
    }

    /**
     * Copies the start and end stamps unchanged and sets no minute offsets. Status 1, 2 and 3 map
     * to NORMAL, PENDING and REFUSE; for any other status setType is not called.
     */
    public static ScheduleEvent translate(CalendarScheduleModel models, long nowTimeStamp) {
        if (models == null) {
            return new ScheduleEvent(0, 0);
        }
        ScheduleEvent scheduleEvent = new ScheduleEvent(models.getStartTimeStamp(), models.getEndTimeStamp());
        scheduleEvent.setId(models.getId());
        scheduleEvent.setAllDay(models.isAllDay());
        scheduleEvent.setContent(models.getTopic());
        scheduleEvent.setSelectedDayStamp(nowTimeStamp);
        scheduleEvent.setStartTimeStamp(models.getStartTimeStamp());
        scheduleEvent.setEndTimeStamp(models.getEndTimeStamp());
        scheduleEvent.setExpired(models.isExpired());
        if (models.getStatus() == 1) {
            scheduleEvent.setType(ScheduleEventType.NORMAL);
        } else if (models.getStatus() == 2) {
            scheduleEvent.setType(ScheduleEventType.PENDING);
        } else if (models.getStatus() == 3) {
            scheduleEvent.setType(ScheduleEventType.REFUSE);
        }

        return scheduleEvent;
    }

    /**
     * Keeps the event's original start and end stamps and maps all-day to type 2 and timed to 1; a
     * null event yields an empty MakeScheduleExt.
     */
    public static MakeScheduleExt translate(ScheduleEvent event) {
        if (event == null) {
            return new MakeScheduleExt();
        }
        MakeScheduleExt ext = new MakeScheduleExt();
        ext.scheduleId = event.getId();
        ext.topic = event.getContent();
        ext.startTime = event.getStartTimeStamp();
        ext.endTime = event.getEndTimeStamp();
        ext.type = event.isAllDay() ? 2 : 1;
        return ext;
    }

    /**
     * Rebuilds start and end as the calendar's instant plus the event's minute offsets, so a start
     * of 570 adds 570 × 60,000 = 34,200,000 ms. The calendar is only read after the null check on
     * the event.
     */
    public static MakeScheduleExt translate(ScheduleEvent event, Calendar calendar) {
        if (event == null) {
            return new MakeScheduleExt();
        }
        long millis = calendar.getTimeInMillis();
        MakeScheduleExt ext = new MakeScheduleExt();
        ext.scheduleId = event.getId();
        ext.topic = event.getContent();
        ext.startTime = millis + ONE_MINUTE_MILLIS * event.getStart();
        ext.endTime = millis + ONE_MINUTE_MILLIS * event.getEnd();
        ext.type = event.isAllDay() ? 2 : 1;
        return ext;
    }

}
