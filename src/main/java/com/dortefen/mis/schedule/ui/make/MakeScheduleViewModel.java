/*
 * Backs the screen that creates or edits a calendar schedule: one MakeScheduleExt object holds the
 * form state and is re-posted through LiveData after each change. The view model sets its `action`
 * and `data` fields so the observer knows what happened or what to ask the user. initViewModel
 * decides between editing an existing schedule, a prefilled new one, or a default one, and starts
 * the book and user-config requests. Requests share one callback that dispatches on the request
 * tag. Time, all-day, repeat and book changes that conflict with a booked room are deferred to the
 * UI first, and room locks are cancelled when a room is dropped before the schedule is created.
 */
package com.dortefen.mis.schedule.ui.make;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dortefen.mis.schedule.constants.AppConstants;
import com.dortefen.mis.schedule.http.ScheduleApi;
import com.dortefen.mis.schedule.job.remind.RemindEnum;
import com.dortefen.mis.schedule.job.remind.RepeatEnum;
import com.dortefen.mis.schedule.model.AttendeeModel;
import com.dortefen.mis.schedule.model.BookParticipantRoleEnum;
import com.dortefen.mis.schedule.model.ConfOfficeBean;
import com.dortefen.mis.schedule.model.MakeResult;
import com.dortefen.mis.schedule.model.MakeScheduleExt;
import com.dortefen.mis.schedule.model.TimePeriod;
import com.dortefen.mis.schedule.model.book.OwnBookAndSubscribe;
import com.dortefen.mis.schedule.model.book.ScheduleBook;
import com.dortefen.mis.schedule.util.CalendarUtil;
import com.dortefen.mis.schedule.util.ScheduleTimeUtils;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.router_base.IRouterResult;
import com.dortefen.mobile.router_base.im.IScheduleShareService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MakeScheduleViewModel extends ViewModel {

    /**
     * The same schedule instance is posted on every change, so observers must read `action` to
     * tell refreshes from events such as errors or confirmation prompts.
     */
    private MutableLiveData<MakeScheduleExt> scheduleData = new MutableLiveData<>();
    private MakeScheduleExt schedule;
    /**
     * Snapshot of startTime, endTime, repeat and type, taken only when an existing schedule is
     * loaded; postEditSchedule compares against it to decide whether the time was edited.
     */
    private HashMap<String, Object> originalValues = new HashMap();
    private String groupId;
    private String groupName;
    private int groupTargetSource;
    private String groupAvatar;
    private List<ScheduleBook> bookList;
    private int timeTab = 0;
    private boolean authorityLimitChanged = false;//修改过可见范围
    private boolean hadRepeat = false;//是否存在重复日程
    /**
     * Start time as loaded in initViewModel; when only one occurrence of a repeating schedule is
     * edited, its day is sent as excludeDate.
     */
    private long originalStartTime = 0;

    private static final String REQ_MAKE_SCHEDULE = "req_make_schedule";
    private static final String REQ_EDIT_SCHEDULE = "req_edit_schedule";
    private static final String REQ_OWN_BOOK = "req_own_book";
    private static final String REQ_CANCEL_LOCK = "req_cancel_lock";
    private static final String REQ_GET_USER_CONF = "req_get_user_conf";
    private static final String REQ_SHARE_SCHEDULE_INFO = "req_share_schedule_info";
    /**
     * Copies of the loaded participants keyed by userId, so buildParams can send back each
     * existing attendee's id, role and accept result.
     */
    private Map<String, AttendeeModel> attendeeMap = new HashMap<>(); //用于接受人状态修改记录

    public static final int ACTION_CREATED = 0;
    public static final int ACTION_EDITED = 1;

    private Context context;

    /**
     * The default schedule is built first and replaced in initViewModel if the intent carries one.
     */
    public MakeScheduleViewModel() {
        schedule = new MakeScheduleExt();
        initDefaultSchedule();
    }

    private void updateDuration() {
        // Keeps the last chosen span so a later too-short range falls back to it; for example
        // start 9:00 and end 10:30 make durationMillis 5400000.
        durationMillis = schedule.endTime - schedule.startTime;
    }

    /**
     * 是否为同一年
     */
    private boolean isSameYear() {
        // True only when both start and end fall in the current year, which lets the date labels
        // drop the year.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(schedule.startTime);
        int startYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(schedule.endTime);
        int endYear = calendar.get(Calendar.YEAR);
        return currentYear == startYear && currentYear == endYear;
    }

    /**
     * 创建自己（新建日程添加自己为参与者）
     *
     * @return attendee
     */
    private AttendeeModel createSelfAttendee() {
        // Fields come from the values the app stored in SpHelper for the logged-in user; a sex
        // value that is not a number is logged and gender is left unset.
        AttendeeModel attendee = new AttendeeModel();
        attendee.headUrl = SpHelper.getInstance().getString("headImg");
        attendee.oaName = SpHelper.getInstance().getString("oaName");
        attendee.name = SpHelper.getInstance().getString("realName");
        attendee.userId = SpHelper.getInstance().getString("userTag");
        String sex = SpHelper.getInstance().getString("sex");
        if (!TextUtils.isEmpty(sex)) {
            try {
                attendee.gender = Integer.parseInt(sex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Role 1 is the one changeOwner treats as the schedule owner, so the creator starts as
        // owner.
        attendee.userRole = 1;
        return attendee;
    }

    private void initDefaultSchedule() {
        Calendar calendar = Calendar.getInstance();
        // durationMillis is already one hour here because field initializers run before the
        // constructor body, so end is now plus one hour before rounding.
        schedule.startTime = calendar.getTimeInMillis();
        schedule.endTime = schedule.startTime + durationMillis;
        //时间取整到15分钟
        schedule.startTime = CalendarUtil.getCloseMinuteDate(schedule.startTime, 15);
        setStartTime(CalendarUtil.formatDate2(schedule.startTime));
        schedule.endTime = CalendarUtil.getCloseMinuteDate(schedule.endTime, 15);
        setEndTime(CalendarUtil.formatDate2(schedule.endTime));

        schedule.repeat = new RepeatEnum(RepeatEnum.REPEAT_NONE);
        schedule.realName = SpHelper.getInstance().getString("realName");
        // New default schedules get one 5-minute reminder; a loaded schedule with no reminders
        // instead gets NO_REMIND further down.
        ArrayList<TimePeriod> defaultReminds = new ArrayList<>(Collections.singletonList(new TimePeriod(new RemindEnum(RemindEnum.REMIND_5_MIN))));
        schedule.reminds = defaultReminds;
        schedule.participantList.add(createSelfAttendee());
    }

    public void initViewModel(Context context, Intent intent) {
        this.context = context;
        // A schedule passed in the intent is either an existing one to edit (non-empty scheduleId)
        // or a prefilled new one; without it the default built in the constructor stays and only
        // group data is read.
        if (intent != null && intent.getParcelableExtra(AppConstants.KEY_INIT_VAL) != null) {
            schedule = intent.getParcelableExtra(AppConstants.KEY_INIT_VAL);
            // Tells the observer to fill the whole form from the loaded schedule.
            schedule.action = MakeScheduleExt.ACTION_INIT_DATA;
            if (!TextUtils.isEmpty(schedule.scheduleId)) {
                if (schedule.repeat != null) {
                    hadRepeat = schedule.repeat.type != RepeatEnum.REPEAT_NONE;
                }
                //用于编辑对比
                for (AttendeeModel attendee : schedule.participantList) {
                    attendeeMap.put(attendee.userId, new AttendeeModel(attendee));
                }
                //修正时间
                if (schedule.type == 2) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(schedule.endTime);
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 45);
                    schedule.endTime = CalendarUtil.getCloseMinuteDate(calendar.getTimeInMillis(), 15);
                }
                //对比日程变化
                originalValues.put("startTime", schedule.startTime);
                originalValues.put("endTime", schedule.endTime);
                originalValues.put("repeat", schedule.repeat);
                originalValues.put("type", schedule.type);

            } else {
                // A new schedule has no book yet, so the own books are requested and setOwnBook
                // picks the default when they arrive.
                postOwnBook();
            }
            if (schedule.participantList == null) schedule.participantList = new ArrayList<>();
            // Every schedule keeps at least one participant, the current user.
            if (schedule.participantList.size() == 0) {
                schedule.participantList.add(createSelfAttendee());
            }
            originalStartTime = schedule.startTime;
            ArrayList<TimePeriod> reminds = schedule.reminds;
            if (reminds == null || reminds.size() == 0) {
                ArrayList<TimePeriod> defaultReminds = new ArrayList<>(Collections.singletonList(new TimePeriod(new RemindEnum(RemindEnum.NO_REMIND))));
                schedule.reminds = defaultReminds;
            }
            scheduleData.postValue(schedule);
        } else {
            // Group extras are only stored here; setOwnBook later adds the group as a participant
            // once the books have loaded or failed.
            String groupId = intent.getStringExtra("groupId");
            if (!TextUtils.isEmpty(groupId)) {
                this.groupId = groupId;
                groupName = intent.getStringExtra("groupName");
                groupTargetSource = intent.getIntExtra("targetSource", -1);
                groupAvatar = intent.getStringExtra("groupAvatar");
            }
            postOwnBook();
        }
        // Runs on every path; the reply only changes the UI when the server returns "new".
        fetchUserConf();
    }

//============================================================================================
    private long durationMillis = 1000 * 60 * 60;

    public LiveData<MakeScheduleExt> getScheduleDate() {
        return scheduleData;
    }

    /**
     * If a role-1 attendee already is the book owner nothing changes. Otherwise every role-1
     * attendee and any entry with the owner's userId are removed, and the owner is inserted first
     * with role 1 and acceptResult "1". Example: [A(role 1), B, C] with owner C gives [C, B].
     */
    public void changeOwner(ScheduleBook book) {
        ArrayList<AttendeeModel> attendees = schedule.participantList;
        if (attendees != null) {
            Iterator<AttendeeModel> it = attendees.iterator();
            while (it.hasNext()) {
                AttendeeModel model = it.next();
                if (model.userRole == 1) {
                    if (model.userId.equals(book.ownerId)) {
                        return;
                    } else {
                        it.remove();
                    }
                }
                if (model.userId.equals(book.ownerId)) {
                    it.remove();
                }
            }
            AttendeeModel model = new AttendeeModel();
            model.userId = book.ownerId;
            model.userRole = 1;
            model.headUrl = book.ownerPortrait;
            model.name = book.ownerRealname;
            model.acceptResult = "1";
            model.oaName = book.ownerOaName;
            schedule.participantList.add(0, model);

        }
    }


    public ScheduleBook getSelectBook() {
        return schedule.defaultBook;
    }

    /**
     * A non-empty list replaces the participant list by reference; null or empty resets it to only
     * the current user, so the list is never left empty.
     */
    public void setScheduleAttendee(ArrayList<AttendeeModel> attendeeList) {
        if (attendeeList != null && attendeeList.size() > 0) {
            schedule.participantList = attendeeList;
        } else {
            if (schedule.participantList == null) {
                schedule.participantList = new ArrayList<>();
            } else {
                schedule.participantList.clear();
            }
            schedule.participantList.add(createSelfAttendee());
        }
    }

    public ArrayList<AttendeeModel> getAttendeeList() {
        return schedule.participantList;
    }

    /**
     * 是否包含重复、过去时间、全天、跨天特征
     */
    public String createMeeting() {
        // Collects each feature that blocks room booking, each followed by "、"; the trailing
        // separator is cut before the message is built. With repeat and all-day set the result is
        // "不支持预定重复周期、全天的会议室"; with no feature it returns null.
        String endString = "";

        if (schedule.repeat.type != RepeatEnum.REPEAT_NONE) {
            endString = "重复周期、";
        }
        // Comparing yyyyMMdd strings detects a range that spans more than one calendar day
        // regardless of hours.
        SimpleDateFormat defaultSdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        long tempTime = calendar.getTimeInMillis();
        calendar.setTimeInMillis(schedule.startTime);
        long startTime = calendar.getTimeInMillis();
        String startDate = defaultSdf.format(calendar.getTime());
        calendar.setTimeInMillis(schedule.endTime);
        String endDate = defaultSdf.format(calendar.getTime());
        // A start earlier than the current moment counts as past time.
        if (tempTime > startTime) {
            endString += "过去时间、";
        }
        if (isAllDay()) {
            endString += "全天、";
        }
        if (!TextUtils.equals(startDate, endDate)) {
            endString += "跨天、";
        }
        return TextUtils.isEmpty(endString) ? null : "不支持预定" + endString.substring(0, endString.length() - 1) + "的会议室";
    }

    /**
     * Dates are compared at minute precision. If either changed while a type "1" room is booked,
     * the new dates are parked in `data` with ACTION_MEETING_TIME_CHANGE for the UI to confirm,
     * and editScheduleTimeDone is expected to be called afterwards.
     */
    public void editScheduleTime(Date fromDate, Date closeDate) {
        SimpleDateFormat defaultSdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
        Date oldFromDate = new Date(schedule.startTime);
        Date oldEndDate = new Date(schedule.endTime);
        if ((!TextUtils.equals(defaultSdf.format(fromDate), defaultSdf.format(oldFromDate)) ||
                !TextUtils.equals(defaultSdf.format(closeDate), defaultSdf.format(oldEndDate))) && hasMeeting()) {
            schedule.action = MakeScheduleExt.ACTION_MEETING_TIME_CHANGE;
            HashMap<String, Date> hashMap = new HashMap<>();
            hashMap.put("startTime", fromDate);
            hashMap.put("endTime", closeDate);
            schedule.data = hashMap;
            scheduleData.postValue(schedule);
        } else {
            editScheduleTimeDone(fromDate, closeDate);
        }
    }

    public void editScheduleTimeDone(Date fromDate, Date closeDate) {
        // For all-day schedules only the end date matters: the end keeps closeDate's day but takes
        // the current hour and minute, then goes through getCloseMinuteDate with a 15-minute step.
        if (isAllDay()) {
            Calendar calendar = Calendar.getInstance();
            int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
            int nowMinute = calendar.get(Calendar.MINUTE);
            calendar.setTimeInMillis(closeDate.getTime());
            calendar.set(Calendar.HOUR_OF_DAY, nowHour);
            calendar.set(Calendar.MINUTE, nowMinute);
            setEndTime(CalendarUtil.getCloseMinuteDate(calendar.getTimeInMillis(), 15));
        } else {
            // Ranges shorter than 15 minutes (900000 ms) are replaced by the last span; for
            // example 10:00 to 10:10 with a one-hour span becomes 10:00 to 11:00.
            if ((closeDate.getTime() - fromDate.getTime()) < 900000L) {
                setEndTime(fromDate.getTime() + durationMillis);
            } else {
                setEndTime(closeDate.getTime());
            }
        }
        setStartTime(fromDate.getTime());
        // Must follow both setters so the stored span matches the new range.
        updateDuration();
        //处理重复日程
        setRepeat(schedule.repeat);
    }

    /**
     * 0 gives the start, 1 the end, any other value the current time.
     */
    public Calendar getCalendar(int which) {
        Calendar mCalendar = Calendar.getInstance();
        if (which == 0) {
            mCalendar.setTimeInMillis(schedule.startTime);
        } else if (which == 1) {
            mCalendar.setTimeInMillis(schedule.endTime);
        }
        return mCalendar;
    }

    public int getPublicLimit() {
        return schedule.authorityLimit;
    }

    public void setPublicLimit(int publicLimit) {
        // Marks the limit as chosen by the user so setOwnBook no longer overwrites it with the
        // book's limit.
        authorityLimitChanged = true;
        schedule.authorityLimit = publicLimit;
        scheduleData.postValue(schedule);
    }

    public RepeatEnum getRepeat() {
        return schedule.repeat;
    }

    public void setRepeat(RepeatEnum repeatEnum) {
        schedule.repeat = repeatEnum;
        scheduleData.postValue(schedule);
    }

    public void setMeetingType(String meetingType) {
        // Only the first room gets the type.
        if (schedule.confOffice != null && schedule.confOffice.size() > 0) {
            schedule.confOffice.get(0).setMeetingType(meetingType);
        }
    }

    public boolean showMeeting() {
        return false;
    }

    /**
     * True when any room has meetingType "1"; this gates the confirmation flows for time, all-day,
     * repeat and book changes.
     */
    public boolean hasMeeting() {
        if (schedule.confOffice != null && schedule.confOffice.size() > 0) {
            for (ConfOfficeBean bean : schedule.confOffice) {
                if (TextUtils.equals(bean.getMeetingType(), "1")) {
                    return true;
                }
            }
        }
        return false;
    }

    public ArrayList<TimePeriod> getRemindTime() {
        return schedule.reminds;
    }

    public void setRemindTime(ArrayList<TimePeriod> periods) {
        schedule.reminds = periods;
        scheduleData.postValue(schedule);
    }

    public void setScheduleAllDayChange(boolean isAllDay) {
        // Turning all-day on while such a room is booked only posts ACTION_MEETING_ALL_DAY; the UI
        // decides whether to call setScheduleAllDay.
        if (isAllDay && hasMeeting()) {
            schedule.action = MakeScheduleExt.ACTION_MEETING_ALL_DAY;
            scheduleData.postValue(schedule);

        } else {
            setScheduleAllDay(isAllDay);
        }
    }

    public void setScheduleAllDay(boolean isAllDay) {
        if (isAllDay) {
            // Reminders are reset only on an actual switch to all-day, so a repeated call keeps
            // the user's reminders; switching off always resets to type 1 with a 5-minute
            // reminder.
            if (schedule.type != 2) {
                schedule.reminds.clear();
                schedule.type = 2;
                schedule.reminds.add(new TimePeriod(new RemindEnum(RemindEnum.REMIND_1_DAY_9AM)));
            }
        } else {
            schedule.reminds.clear();
            schedule.type = 1;
            schedule.reminds.add(new TimePeriod(new RemindEnum(RemindEnum.REMIND_5_MIN)));
        }
        // Reposts the schedule so the UI refreshes after the type and reminder change.
        setRepeat(schedule.repeat);
    }

    public void setScheduleTopic(String topic) {
        schedule.topic = topic;
    }

    public void setScheduleRemark(String remark) {
        schedule.description = remark;
    }

    public void addMeetingRoom(ConfOfficeBean conf) {
        // Null is ignored; rooms are appended, not replaced.
        if (conf != null) {
            if (schedule.confOffice == null) {
                schedule.confOffice = new ArrayList<>();
            }
            schedule.confOffice.add(conf);
            scheduleData.postValue(schedule);
        }
    }

    public String getMeetingRoomName() {
        if (schedule.confOffice != null && schedule.confOffice.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (ConfOfficeBean bean : schedule.confOffice) {
                // Only rooms holding a lock id or of type "1" are named, joined by "、" with the
                // trailing separator cut, e.g. rooms A and B give "A、B"; if none qualify the
                // result is empty.
                if (!TextUtils.isEmpty(bean.getMeetLockId()) || TextUtils.equals(bean.getMeetingType(), "1")) {
                    sb.append(bean.getSimpleName()).append("、");
                }
            }
            if (sb.length() == 0) {
                return "";
            }
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }

    public void removeMeetingRoom() {
        // Posts afterwards even when there was no room, so the UI always refreshes.
        releaseMeeting();
        scheduleData.postValue(schedule);
    }

    public long getScheduleStart() {
        return schedule.startTime;
    }

    private void setStartTime(long startTime) {
        schedule.startTime = startTime;
        scheduleData.postValue(schedule);
    }

    private void setEndTime(long endTime) {
        schedule.endTime = endTime;
        scheduleData.postValue(schedule);
    }

    public long getScheduleEnd() {
        return schedule.endTime;
    }

    public void setLocation(String location) {
        schedule.meetingRoom = location;
    }

    /**
     * Type 2 marks an all-day schedule throughout this class.
     */
    public boolean isAllDay() {
        return schedule.type == 2;
    }

    public boolean isEditing() {
        return !TextUtils.isEmpty(schedule.scheduleId);
    }

    public void setTimeTab(int position) {
        timeTab = position;
    }

    public int getTimeTab() {
        return timeTab;
    }

    public String getWeeksForTime(long time) {
        // All-day labels contain only the dateForWeeks text; timed labels add month and day, plus
        // the year when isSameYear is false.
        if (isAllDay()) {
            return CalendarUtil.dateForWeeks(time);
        } else {
            Calendar tempCalendar = Calendar.getInstance();
            tempCalendar.setTimeInMillis(time);
            if (isSameYear()) {
                return CalendarUtil.getDateFormat("MM月dd日", time) + CalendarUtil.dateForWeeks(time);
            } else {
                return CalendarUtil.getDateFormat("yyyy年MM月dd日", time) + CalendarUtil.dateForWeeks(time);
            }
        }
    }

    public String getDateForTime(long time) {
        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.setTimeInMillis(time);
        // All-day schedules show dates, timed ones show hours and minutes.
        if (isAllDay()) {
            if (isSameYear()) {
                return CalendarUtil.getDateFormat("MM月dd日", time);
            } else {
                return CalendarUtil.getDateFormat("yyyy年MM月dd日", time);
            }
        } else {
            return CalendarUtil.getDateFormat("HH:mm", time);
        }
    }

    public List<ScheduleBook> getBookList() {
        return bookList;
    }

    public boolean isStartTimeBeforeNow() {
        Date currentDate = new Date();
        // Inclusive: a start equal to the current millisecond counts as before now.
        return schedule.startTime <= currentDate.getTime();
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * 释放会议室
     */
    public void releaseMeeting() {
        // Once creation succeeded the lock belongs to the saved schedule and must not be
        // cancelled.
        if (scheduleCreated) {
            return;
        }
        if (schedule.confOffice != null && schedule.confOffice.size() > 0) {
            // Only the first room's lock id is sent for cancellation, but the whole room list is
            // cleared; the cancel request has no callback, so its outcome is not observed.
            ConfOfficeBean conf = schedule.confOffice.get(0);
            String meetLockId = conf.getMeetLockId();
            schedule.confOffice.clear();
            if (!TextUtils.isEmpty(meetLockId)) {
                ParamsArrayList params = new ParamsArrayList();
                params.addString("meetLockId", meetLockId);
                params.addString("currentOwnerOaName",conf.getCurrentOaName());
                ScheduleApi.getInstance().getMeetingCancelLock(REQ_CANCEL_LOCK, "MAKE_SCHEDULE", params, null);
            }
        }
    }

//============================================================================================
//    日程接口

    public void postOwnBook() {
        // Success and failure both end in setOwnBook through requestCallback.
        ParamsArrayList params = new ParamsArrayList();
        params.addObject("range", "2");
        ScheduleApi.getInstance().getOwnAdminBook(REQ_OWN_BOOK, "MAKE_SCHEDULE", params, requestCallback);
    }


    public void postSchedule() {
        // Checks run in this order and each stops the save by posting ACTION_CHECK_PARAM with the
        // message in `data`.
        if (schedule.defaultBook == null || TextUtils.isEmpty(schedule.defaultBook.id)) {
            schedule.data = "日程所属日历本不能为空";
            schedule.action = MakeScheduleExt.ACTION_CHECK_PARAM;
            scheduleData.postValue(schedule);
            return;
        }
        //重复日程仅支持24小时内
        if (schedule.repeat.type != RepeatEnum.REPEAT_NONE && ((schedule.endTime - schedule.startTime) > 86400000L ||
                (isAllDay() && !ScheduleTimeUtils.isSameDay(schedule.startTime, schedule.endTime)))) {
            schedule.data = "仅支持时长在24小时内的日程重复";
            schedule.action = MakeScheduleExt.ACTION_CHECK_PARAM;
            scheduleData.postValue(schedule);
            return;
        }
        if (isEditing()) {
            AnalysisCenter.onEvent(BaseApplication.getAppContext(), "schedule_edit_save");
            // For a schedule that repeated when loaded, the UI is asked for the edit scope via
            // ACTION_EDIT_TYPE and calls postEditSchedule with it; otherwise scope 0 is sent at
            // once.
            if (hadRepeat) {
                schedule.action = MakeScheduleExt.ACTION_EDIT_TYPE;
                scheduleData.postValue(schedule);
            } else {
                postEditSchedule(0);
            }
        } else {
            ParamsArrayList params = buildParams();
            ScheduleApi.getInstance().makeSchedule(REQ_MAKE_SCHEDULE, "MAKE_SCHEDULE", null, params, requestCallback);
            AnalysisCenter.onEvent(BaseApplication.getAppContext(), "schedule_create_save");
        }
    }

    private ParamsArrayList buildParams() {
        ParamsArrayList params = new ParamsArrayList();
        params.addString("type", String.valueOf(schedule.type));
        // Owner fields are sent only on creation and come from the selected book, which
        // postSchedule has already checked is set.
        if (!isEditing()) {
            params.addString("ownerId", getSelectBook().ownerId);
            params.addString("ownerOaName", getSelectBook().ownerOaName);
            params.addString("ownerRealname", getSelectBook().ownerRealname);
        }
        // All-day times go through formatStartStamp and formatEndStamp instead of the raw values.
        if (schedule.type == 2) {
            long startTime = CalendarUtil.formatStartStamp(schedule.startTime);
            long endTime = CalendarUtil.formatEndStamp(schedule.endTime);
            params.addString("startTimeTimestamp", String.valueOf(startTime));
            params.addString("endTimeTimestamp", String.valueOf(endTime));
        } else {
            params.addString("startTimeTimestamp", String.valueOf(schedule.startTime));
            params.addString("endTimeTimestamp", String.valueOf(schedule.endTime));
        }
        params.addString("repeatEvent", String.valueOf(schedule.repeat.type));
        params.addString("authorityLimit", String.valueOf(schedule.authorityLimit));
        params.addString("description", schedule.description == null ? "" : schedule.description);
        //参与者
        JsonArray participantsArray = new JsonArray();
        for (AttendeeModel participant : schedule.participantList) {
            JsonObject prop = new JsonObject();
            AttendeeModel model = attendeeMap.get(participant.userId);
            // Attendees present when the schedule was loaded carry their server id, role and
            // accept result; newly added ones send only user fields.
            if (model != null) {
                prop.addProperty("id", model.id);
                prop.addProperty("userRole", model.userRole);
                prop.addProperty("acceptResult", model.acceptResult);
            }
            prop.addProperty("userId", participant.userId);
            prop.addProperty("userOaName", participant.oaName);
            prop.addProperty("userRealname", participant.name);
            participantsArray.add(prop);
        }
        params.addString("participants", participantsArray.toString());
        // A topic that is blank after trimming is sent as "无主题"; topic must not be null here.
        params.addString("topic", TextUtils.isEmpty(schedule.topic.trim()) ? "无主题" : schedule.topic);
        params.addString("bookId", schedule.defaultBook.id);
        params.addString("meetingRoom", schedule.meetingRoom);
        if (schedule.confOffice != null && schedule.confOffice.size() > 0) {
            JsonArray conferenceArray = new JsonArray();
            JsonObject prop;
            for (ConfOfficeBean conf : schedule.confOffice) {
                prop = new JsonObject();
                prop.addProperty("meetingId", conf.getMeetingId());
                prop.addProperty("meetLockId", conf.getMeetLockId());
                prop.addProperty("meetingName", conf.getMeetingName());
                prop.addProperty("meetingType", conf.getMeetingType());
                prop.addProperty("meetingOrderId", conf.getMeetingOrderId());
                conferenceArray.add(prop);
            }
            params.addString("conferenceOffice", conferenceArray.toString());
        }
        JsonArray remindsArray = new JsonArray();
        JsonObject prop;
        for (TimePeriod rinds : schedule.reminds) {
            // NO_REMIND entries are skipped, and the reminds parameter is left out when nothing
            // remains.
            if (rinds.value != RemindEnum.NO_REMIND) {
                prop = new JsonObject();
                prop.addProperty("remindRule", rinds.value);
                remindsArray.add(prop);
            }
        }

        if (remindsArray.size() > 0) {
            params.addString("reminds", remindsArray.toString());
        }
        return params;
    }

    private void fetchUserConf() {
        ParamsArrayList arrays = new ParamsArrayList();
        arrays.addObject("bustype", "newMeeting");
        ScheduleApi.getInstance().getUserConfRequest(REQ_GET_USER_CONF, "MAKE_SCHEDULE", arrays, requestCallback);
    }

    public void postEditSchedule(int scopeRange) {
        // Requires originalValues filled by initViewModel for an existing schedule, since its
        // entries are unboxed below.
        boolean updateTime = true;
        // Scope 1 drops the repeat from the edited copy and sends the original occurrence's day as
        // excludeDate.
        if (scopeRange == 1) {
            //重复日程编辑取消重复
            schedule.repeat = new RepeatEnum(RepeatEnum.REPEAT_NONE);
        }
        ParamsArrayList params = buildParams();
        // isEditTime is 0 only when the type is unchanged and CalendarUtil.diffTime returns true
        // for both start and end against their loaded values; otherwise it is 1.
        if ((int) originalValues.get("type") == schedule.type
                && CalendarUtil.diffTime((long) originalValues.get("startTime"), schedule.startTime)
                && CalendarUtil.diffTime((long) originalValues.get("endTime"), schedule.endTime)) {
            updateTime = false;
        }
        if (updateTime) {
            params.addString("isEditTime", String.valueOf(1));
        } else {
            params.addString("isEditTime", String.valueOf(0));
        }
        // Scope 0 sends no scopeRange at all.
        if (scopeRange != 0) {
            params.addString("scopeRange", String.valueOf(scopeRange));
            if (scopeRange == 1) {
                //当前日期日程
                params.addString("excludeDate", String.valueOf(CalendarUtil.formatStartStamp(originalStartTime)));
            }
        }
        params.addString("id", schedule.scheduleId);
        ScheduleApi.getInstance().editSchedule(REQ_EDIT_SCHEDULE, "EDIT_SCHEDULE", null, params, requestCallback);
    }
//============================================================================================
// 请求回调

    public void setRepeatChange(RepeatEnum repeat) {
        // Clearing the repeat, or any change without a type "1" room, applies at once; otherwise
        // the proposed repeat is parked in `data` with ACTION_MEETING_REPEAT for the UI to
        // confirm.
        if (repeat == null || repeat.type == RepeatEnum.REPEAT_NONE || !hasMeeting()) {
            setRepeat(repeat);
        } else {
            schedule.action = MakeScheduleExt.ACTION_MEETING_REPEAT;
            schedule.data = repeat;
            scheduleData.postValue(schedule);
        }
    }

    private boolean scheduleCreated = false;//若创建成功不用释放会议室锁定
    /**
     * Dispatches on the request tag given when each request was sent; every branch reports back by
     * posting the schedule.
     */
    private final IRequestUICallBack requestCallback = new IRequestUICallBack() {
        @Override
        public void onUIThreadSuccess(String methodName, Object result, HashMap extras) {
            if (TextUtils.equals(methodName, REQ_MAKE_SCHEDULE)) {
                schedule.action = MakeScheduleExt.ACTION_CREATE_SUCCESS;
                // Set before posting so any later releaseMeeting call leaves the room lock in
                // place.
                scheduleCreated = true;
                schedule.scheduleId = ((MakeResult) result).id;
                scheduleData.postValue(schedule);
            } else if (TextUtils.equals(methodName, REQ_EDIT_SCHEDULE)) {
                schedule.action = MakeScheduleExt.ACTION_EDIT_DONE;
                schedule.data = ((MakeResult) result).id;
                scheduleData.postValue(schedule);
            } else if (TextUtils.equals(methodName, REQ_OWN_BOOK)) {
                OwnBookAndSubscribe books = (OwnBookAndSubscribe) result;
                bookList = books.ownBooks;
                //取自己拥有的默认日历本
                ScheduleBook defaultCalendar = null;
                // Picks the first own book flagged default where the user is owner; with none,
                // setOwnBook gets null and the save check in postSchedule will stop creation.
                if (bookList != null && bookList.size() > 0) {
                    for (ScheduleBook book : bookList) {
                        if (book.isDefault == 1 && book.userRole == BookParticipantRoleEnum.OWNER.getValue()) {
                            defaultCalendar = book;
                            break;
                        }
                    }
                }
                setOwnBook(defaultCalendar);
            } else if (TextUtils.equals(methodName, REQ_GET_USER_CONF)) {
                String userConfig = (String) result;
                // Any other config value leaves the schedule untouched.
                if (TextUtils.equals("new", userConfig)) {
                    schedule.userConf = userConfig;
                    schedule.action = MakeScheduleExt.ACTION_REFRESH_UI;
                    scheduleData.postValue(schedule);
                }
            } else if (TextUtils.equals(methodName, REQ_SHARE_SCHEDULE_INFO)) {
                // Shares the saved schedule into the group captured in initViewModel, as a
                // one-item JSON list "groupId@@targetSource" plus the server result as JSON.
                IScheduleShareService service = (IScheduleShareService) Router.build("/im/scheduleShare").navigation(context);
                service.init();
                List<String> attendees = new ArrayList<>();
                attendees.add(groupId + "@@" + groupTargetSource);
                Gson gson = new Gson();
                String attendeesJson = gson.toJson(attendees);
                String dataJson = gson.toJson(result);
                service.scheduleShare("schedule", schedule.scheduleId, attendeesJson, dataJson, new IRouterResult<Bundle>() {
                    @Override
                    public void onResultError(String error) {
                        // context is cast to Activity, so initViewModel must have received an
                        // Activity; both outcomes show a toast and close the screen.
                        Toast.makeText(context, "分享失败，" + error, Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                    }

                    @Override
                    public void onResultOk(Bundle result) {
                        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                    }
                });
            }
        }

        @Override
        public void onUIThreadFail(String methodName, String errCode, String error, HashMap extras) {
            if (TextUtils.equals(methodName, REQ_MAKE_SCHEDULE) || TextUtils.equals(methodName, REQ_EDIT_SCHEDULE)) {
                // Error code "-100" is passed to the UI as ACTION_MEETING_ERROR with the message;
                // other errors only show a toast.
                if ("-100".equals(errCode)) {
                    schedule.action = MakeScheduleExt.ACTION_MEETING_ERROR;
                    schedule.data = error;
                    scheduleData.postValue(schedule);
                } else {
                    Toast.makeText(BaseApplication.getAppContext(), error, Toast.LENGTH_SHORT).show();
                }
            } else if (TextUtils.equals(methodName, REQ_OWN_BOOK)) {
                // A failed book request still runs setOwnBook so group data is applied and the UI
                // refreshes.
                setOwnBook(null);
            }

        }
    };

    public void setOwnBook(ScheduleBook ownBook) {
        // The book's visibility limit is copied only until the user picks one with setPublicLimit.
        if (ownBook != null && !authorityLimitChanged) {
            schedule.authorityLimit = ownBook.authorityLimit;
        }
        // Moving to a different book while a type "1" room is booked releases that room.
        if (schedule.defaultBook != null && ownBook != null && hasMeeting() && !TextUtils.equals(schedule.defaultBook.id, ownBook.id)) {
            releaseMeeting();
        }
        schedule.defaultBook = ownBook;
        // Copies the group extras from initViewModel onto the schedule and adds the group as a
        // participant.
        if (!TextUtils.isEmpty(groupId)) {
            schedule.groupId = groupId;
            schedule.groupName = groupName;
            schedule.groupAvatar = groupAvatar;
            schedule.targetSource = groupTargetSource;
            AttendeeModel attendee = new AttendeeModel();
            attendee.headUrl = groupAvatar;
            attendee.name = groupName;
            attendee.userId = groupId;
            attendee.setIsGroup("1");
            // Attendees are equal by userId, so a group already taken in is not added again.
            if (!schedule.participantList.contains(attendee)) {
                schedule.participantList.add(attendee);
            }
        }

        scheduleData.postValue(schedule);

    }

    //获取分享信息
    public void GetShareInfo(String scheduleId) {
        // The server reply is handled by the REQ_SHARE_SCHEDULE_INFO branch of requestCallback,
        // which needs the group id stored in initViewModel.
        ParamsArrayList params = new ParamsArrayList();
        params.addString("scheduleId", scheduleId);
        ScheduleApi.getInstance().getShareScheduleInfo(REQ_SHARE_SCHEDULE_INFO, "SHARE_INFO", null, params, requestCallback);
    }


}
