/*
 * Extends DPersonSchedule with display data: a view type, title and weeknum text, day, month,
 * year, week and week-of-year numbers, a millisecond time, and today, checked and first flags. It
 * can be built from a view type and start time, from a ScheduleEvent, as a copy of any
 * IPersonSchedule or from a Parcel. It sorts by start time, then end time, then numeric id. It
 * overrides the parceling with its own field sequence and CREATOR, so the subclass type survives a
 * round trip.
 */
package com.dortefen.mis.schedule.model.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mis.schedule.util.ScheduleTimeUtils;
import com.dortefen.mis.schedule.view.day.ScheduleEvent;

import java.io.Serializable;

/**
 * 此类和 {@link DPersonSchedule} 最大的区别是，其为日程的显示实体类。
 */
public class PPersonSchedule extends DPersonSchedule implements Comparable<PPersonSchedule>, Serializable {

    /*******************************序列化******************************************************/

    public static final Creator<PPersonSchedule> CREATOR = new Creator<PPersonSchedule>() {
        // Separate from DPersonSchedule's CREATOR so that unparceling yields a PPersonSchedule
        // built by its own Parcel constructor.
        @Override
        public PPersonSchedule createFromParcel(Parcel source) {
            return new PPersonSchedule(source);
        }

        @Override
        public PPersonSchedule[] newArray(int size) {
            return new PPersonSchedule[size];
        }
    };



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.startTime);
        dest.writeInt(this.isExpired);
        dest.writeInt(this.isOwnSchedule);
        dest.writeInt(this.acceptResult);
        dest.writeString(this.topic);
        dest.writeString(this.ownerOaName);
        dest.writeString(this.ownerRealname);
        dest.writeString(this.ownerId);
        dest.writeString(this.endTime);
        dest.writeString(this.color);
        dest.writeInt(this.currentUserRole);
        dest.writeStringList(this.excludeDates);
        dest.writeString(this.repeatEndTime);
        dest.writeLong(this.timeMillisecond);
        dest.writeInt(this.currentUserBookRole);
        dest.writeInt(this.dataSource);
        dest.writeInt(this.repeatEvent);
        dest.writeInt(bookType);
        dest.writeString(bookName);
        dest.writeString(detailColor);
    }



    /**
     * Set by the view-type constructors and setViewType; it is not parceled, like the other
     * display fields except timeMillisecond.
     */
    public int viewType = 0;
    public String weeknum = "";
    public String titleTime = "";
    public int day;
    public int month;
    public int year;
    public int week;
    /**
     * The only display field written to the Parcel.
     */
    public long timeMillisecond;
    public int weekOfYear;

    public boolean isToday = false;
    private String timeShowTitle;
    private boolean isCheckedDay = false;
    private boolean isFirst = false;


    /**
     * titleTime is derived from the raw startTime string through ScheduleTimeUtils; startTime is
     * also kept for getStartTime.
     */
    public PPersonSchedule(int viewType, String startTime) {
        this.viewType = viewType;
        this.titleTime = ScheduleTimeUtils.stampToMonthStick(startTime);
        this.startTime = startTime;
    }

    /**
     * Sets viewType, titleTime and isToday from the arguments.
     */
    public PPersonSchedule(int viewType, String startTime, boolean isToday) {

        this.viewType = viewType;
        this.titleTime = ScheduleTimeUtils.stampToMonthStick(startTime);
        this.isToday = isToday;
    }

    /**
     * Maps the event's booleans onto the int codes used in DPersonSchedule: all-day gives type 2,
     * else 1; expired gives 1, else 2; belonging to the current user gives isOwnSchedule 1, else
     * 2. Timestamps are joined with "" so they are stored as decimal strings, for example
     * 1700000000000 becomes "1700000000000".
     */
    public PPersonSchedule(ScheduleEvent event) {

        this.id = event.getId();
        this.startTime = event.getStartTimeStamp() + "";
        this.type = event.isAllDay() ? 2 : 1;
        this.isExpired = event.isExpired() ? 1 : 2;
        this.isOwnSchedule = event.isMe() ? 1 : 2;
        this.color = event.color;
        this.topic = event.getContent();
        this.bookName = event.getBookName();
        this.bookType = event.getBookType();
        this.dataSource = event.getDataSource();
        this.repeatEvent = event.getRepeatEvent();
        this.endTime = event.getEndTimeStamp() + "";
        this.ownerId = event.getOwnerId();
        this.currentOwnerId = event.getCurrentOwnerId();
        this.currentOwnerOaName = event.getCurrentOwnerOaName();
        this.currentOwnerRealname = event.getCurrentOwnerRealname();
        this.currentUserBookRole = event.getCurrentUserBookRole();
        this.detailColor = event.getDetailColor();
    }

    /**
     * A null source returns at once, leaving the initial values from DPersonSchedule. Times are
     * copied through their long getters, so text that does not parse arrives as "0".
     */
    public PPersonSchedule(IPersonSchedule dPersonSchedule) {
        if (dPersonSchedule == null) {
            return;
        }
        this.setId(dPersonSchedule.getId());
        this.setType(dPersonSchedule.getType());
        this.setStartTime(dPersonSchedule.getStartTime()+"");
        this.setExpired(dPersonSchedule.isExpired());
        this.setOwnSchedule(dPersonSchedule.isOwnSchedule());
        this.setAcceptResult(dPersonSchedule.getAcceptResult());
        this.setTopic(dPersonSchedule.getTopic());
        this.setOwnerOaName(dPersonSchedule.getOwnerOaName());
        this.setOwnerRealName(dPersonSchedule.getOwnerRealName());
        this.setOwnerId(dPersonSchedule.getOwnerId());
        this.setEndTime(dPersonSchedule.getEndTime()+"");
        this.setColor(dPersonSchedule.getColor());
        this.setBookType(dPersonSchedule.getBookType());
        this.setBookName(dPersonSchedule.getBookName());
        this.setDataSource(dPersonSchedule.getDataSource());
        this.setAuthorityLimit(dPersonSchedule.getAuthorityLimit());
        this.setRepeatEvent(dPersonSchedule.getRepeatEvent());
        this.setCurrentUserRole(dPersonSchedule.getCurrentUserRole());
        this.setExcludeDates(dPersonSchedule.getExcludeDates());
        // A null repeatEndTime in the source parses to 0, so this copy holds "0", not null.
        this.setRepeatEndTime(dPersonSchedule.getRepeatEndTime()+"");
        // The null check matters because null + "" gives the text "null"; with the check, a null
        // id stays null instead.
        this.setCurrentOwnerId(dPersonSchedule.getCurrentOwnerId() == null ? null : dPersonSchedule.getCurrentOwnerId()+"");
        this.setCurrentOwnerOaName(dPersonSchedule.getCurrentOwnerOaName() == null ? null : dPersonSchedule.getCurrentOwnerOaName()+"");
        this.setCurrentOwnerRealname(dPersonSchedule.getCurrentOwnerRealname());
        this.setCurrentUserBookRole(dPersonSchedule.getCurrentUserBookRole());
        this.setDetailColor(dPersonSchedule.getDetailColor());
    }

    public PPersonSchedule() {
    }

    /**
     * Reads in writeToParcel's order; fields not in that sequence keep their initial values.
     */
    public PPersonSchedule(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.startTime = in.readString();
        this.isExpired = in.readInt();
        this.isOwnSchedule = in.readInt();
        this.acceptResult = in.readInt();
        this.topic = in.readString();
        this.ownerOaName = in.readString();
        this.ownerRealname = in.readString();
        this.ownerId = in.readString();
        this.endTime = in.readString();
        this.color = in.readString();
        this.currentUserRole = in.readInt();
        this.excludeDates = in.createStringArrayList();
        this.repeatEndTime = in.readString();
        this.timeMillisecond = in.readLong();
        this.currentUserBookRole = in.readInt();
        this.dataSource = in.readInt();
        this.repeatEvent = in.readInt();
        this.bookType = in.readInt();
        this.bookName = in.readString();
        this.detailColor = in.readString();
    }

    public int getDay() {
        return day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getWeek() {
        return week;
    }

    public int getViewType() {
        return viewType;
    }

    public String getTimeShowTitle() {
        return timeShowTitle;
    }

    public boolean isCheckedDay() {
        return isCheckedDay;
    }


    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setCheckedDay(boolean checkedDay) {
        isCheckedDay = checkedDay;
    }


    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setTimeShowTitle(String timeShowTitle) {
        this.timeShowTitle = timeShowTitle;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public int getWeekOfYear() {
        return weekOfYear;
    }

    public void setWeekOfYear(int weekOfYear) {
        this.weekOfYear = weekOfYear;
    }
    /**
     * 是否是重复日程
     */
    public boolean isRepeat() {
        // Any repeatEvent other than 0 counts as repeating, including negative values.
        return getRepeatEvent() != 0;
    }

    public long getTimeMillisecond() {
        return timeMillisecond;
    }

    public void setTimeMillisecond(long timeMillisecond) {
        this.timeMillisecond = timeMillisecond;
    }

    /**
     * Orders by start time, then end time, then numeric id; a null target counts as smaller.
     * Example: both start at 1000, this one ends at 2000 and the target at 3000, so the result is
     * -1.
     */
    @Override
    public int compareTo(PPersonSchedule target) {

        if (target == null) {
            // 调用比较大小方法时，入参为null时，前面对象大
            return 1;
        }
        // getStartTime parses the string on each call, so a start that does not parse sorts as 0,
        // before any positive time.
        if (getStartTime() > target.getStartTime()) {

            return 1;
        } else if (getStartTime() == target.getStartTime()) {
            if (getEndTime() > target.getEndTime()) {
                return 1;
            } else if (getEndTime() == target.getEndTime()) {
                // Ids compare as numbers, so "9" sorts before "10", unlike string order; an id
                // that does not parse counts as 0.
                long thisId = 0L;
                long targetId = 0L;

                try {
                    thisId = Long.parseLong(getId());
                } catch (NumberFormatException e) {
                    // 无法解析的ID按 0 比较
                }

                try {
                    targetId = Long.parseLong(target.getId());
                } catch (NumberFormatException e) {
                    // 无法解析的ID按 0 比较
                }

                // Equal start, end and id give 0.
                return Long.compare(thisId, targetId);
            } else {
                return -1;
            }
        } else {
            return -1;
        }


    }
}
