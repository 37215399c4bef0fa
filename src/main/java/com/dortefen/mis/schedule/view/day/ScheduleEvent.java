/*
 * Holds one event for the day schedule view: its text, type, owner and viewer fields, and its
 * span, both as minutes from 00:00 and as epoch-millisecond stamps. The stamps set the expired
 * flag, and setSelectedDayStamp uses them to clip the minute span to one day, so the stamps must
 * be set before that call. Events pass between components as Parcelables, whose write and read
 * orders must match field for field. clone gives a field-by-field copy.
 */
package com.dortefen.mis.schedule.view.day;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mis.schedule.util.CalendarUtil;

public class ScheduleEvent implements Parcelable, Cloneable {
    /**
     * Default text, replaced by setContent or by the parcel constructor.
     */
    private String content = "美事，让工作更美好";
    private ScheduleEventType type = ScheduleEventType.NORMAL;
    private String id;
    private int start; //与00:00的时间差
    private long startTimeStamp; //开始时间戳
    private int end; //与00:00的时间差
    private long endTimeStamp; //结束时间戳
    /**
     * Any nonzero value marks a repeating event, as isRepeatEvent checks.
     */
    public int repeatEvent = 0;
    public int scopeRange = 0;
    /**
     * Set only through setSelectedDayStamp or clone. It is not written to the parcel, so it is 0
     * after unparceling.
     */
    public long selectedDayStamp;
    public String color; //颜色
    private boolean isAllDay; //是否是全天事件
    private boolean isExpired; //是否过期
    private boolean isMe;
    public int currentUserRole; //目前，自己/他人 在团队中的身份
    public String currentOwnerId; //正在查看日程的用户的OA
    public String currentOwnerOaName;//正在查看日程的用户的OA
    public String currentOwnerRealname;//正在查看日程的用户的realname
    public int currentUserBookRole; //目前用户在该日程中是什么状态
    public int dataSource = 0; //0-日历 1-工作台
    private String ownerId ="";//日程拥有者的号码 工作台使用的字段
    public int bookType = 1;//日程本类型
    public String bookName ="";//工作台使用的字段
    public String detailColor ="";//工作台使用的字段

    /**
     * 60,000 ms, so ONE_DAY_MILLIS is 86,400,000, which still fits in an int.
     */
    private static final int ONE_MINUTE_MILLIS = 60 * 1000;
    private static final int ONE_DAY_MILLIS = ONE_MINUTE_MILLIS * 60 * 24;

    /**
     * A span of 1440 minutes or more, such as 0 to 1440, is flagged all-day. The stamps stay 0 and
     * isExpired stays false until their setters run.
     */
    public ScheduleEvent(int start, int end) {
        setStart(start);
        setEnd(end);
        if (end - start >= 24 * 60) {
            isAllDay = true;
        }
    }

    /**
     * Derives the minute fields from the stamps through CalendarUtil.stampToMinute but does not
     * store the stamps, so callers set them afterwards, as clone does. The all-day test is the
     * same 1440-minute rule.
     */
    public ScheduleEvent(long startTimeStamp, long endTimeStamp) {
        start = CalendarUtil.stampToMinute(startTimeStamp);
        end = CalendarUtil.stampToMinute(endTimeStamp);
        if (end - start >= 24 * 60) {
            isAllDay = true;
        }
    }

    public ScheduleEventType getType() {
        return type;
    }

    public void setType(ScheduleEventType type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns false when type is null, which the parcel constructor can restore.
     */
    public boolean isCreateEvent() {
        return type == ScheduleEventType.CREATE;
    }

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean me) {
        isMe = me;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    /**
     * Shifts the start stamp by an offset and leaves the minute fields unchanged.
     */
    private void addStartTimeStamp(long startTimeStamp) {
        setStartTimeStamp(getStartTimeStamp() + startTimeStamp);
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
        // Expiry is checked against the clock only at this moment and is not refreshed later. An
        // end stamp of 0 always counts as expired.
        setExpired(endTimeStamp < System.currentTimeMillis());
    }

    /**
     * Goes through setEndTimeStamp, so the expired flag is recomputed after the shift.
     */
    private void addEndTimeStamp(long endTimeStamp) {
        setEndTimeStamp(getEndTimeStamp() + endTimeStamp);
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    //设置选择到的天戳
    public void setSelectedDayStamp(long selectedDayStamp) {
        this.selectedDayStamp = selectedDayStamp;
        // If the event began before the selected day stamp, the visible start is clipped to 0.
        // Example: an event starting at 22:00 the previous day, viewed on a day stamped at 00:00,
        // gets start 0.
        if (selectedDayStamp > startTimeStamp) {
            setStart(0);
        }
        // If the event ends more than 24 h after the selected stamp, the end is clipped to 1440.
        // Example: an end at 02:00 the next day is 26 h past a 00:00 stamp, so end becomes 1440.
        // isAllDay is not changed here.
        if (selectedDayStamp + ONE_DAY_MILLIS < endTimeStamp) {
            setEnd(24 * 60);
        }
    }

    public boolean isRepeatEvent(){
        return repeatEvent != 0;
    }

    public int getRepeatEvent(){
        return repeatEvent;
    }

    public void setRepeatEvent(int repeatEvent){
        this.repeatEvent = repeatEvent;
    }

    public void setScopeRange(int scopeRange){
        this.scopeRange = scopeRange;
    }
    public int getScopeRange(){
        return scopeRange;
    }

    public String getCurrentOwnerId() {
        return currentOwnerId;
    }

    public void setCurrentOwnerId(String currentOwnerId) {
        this.currentOwnerId = currentOwnerId;
    }

    public String getCurrentOwnerOaName() {
        return currentOwnerOaName;
    }

    public void setCurrentOwnerOaName(String currentOwnerOaName) {
        this.currentOwnerOaName = currentOwnerOaName;
    }

    public String getCurrentOwnerRealname() {
        return currentOwnerRealname;
    }

    public void setCurrentOwnerRealname(String currentOwnerRealname) {
        this.currentOwnerRealname = currentOwnerRealname;
    }

    public int getCurrentUserBookRole() {
        return currentUserBookRole;
    }

    public void setCurrentUserBookRole(int currentUserBookRole) {
        this.currentUserBookRole = currentUserBookRole;
    }

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getDetailColor() {
        return detailColor;
    }

    public void setDetailColor(String detailColor) {
        this.detailColor = detailColor;
    }

    @Override
    public String toString() {
        // type prints its label through the enum's toString, not the constant name.
        return "ScheduleEvent{" +
                "id=" + id +
                ", start=" + start +
                ", end=" + end +
                ", startStamp=" + CalendarUtil.formatDate(startTimeStamp) +
                ", endStamp=" + CalendarUtil.formatDate(endTimeStamp) +
                ", type=" + type +
                ", 是否过期=" + isExpired() +
                ", 全天事件=" + isAllDay() +
                ", content=" + content +
                '}';
    }

    /**
     * Parcelable
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the read order in the Parcel constructor exactly.
        // repeatEvent, scopeRange, selectedDayStamp, color, isExpired and isMe are not written.
        dest.writeString(this.id);
        dest.writeInt(this.start);
        dest.writeLong(this.startTimeStamp);
        dest.writeInt(this.end);
        dest.writeLong(this.endTimeStamp);
        // The type is written as its ordinal, with -1 for null, so reordering ScheduleEventType
        // constants changes what existing parcels decode to.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeByte(this.isAllDay ? (byte) 1 : (byte) 0);
        dest.writeString(this.content);
        dest.writeInt(this.currentUserRole);
        dest.writeString(this.currentOwnerId);
        dest.writeString(this.currentOwnerOaName);
        dest.writeString(this.currentOwnerRealname);
        dest.writeInt(this.currentUserBookRole);
        dest.writeInt(this.dataSource);
        dest.writeString(this.ownerId);
        dest.writeInt(this.bookType);
        dest.writeString(this.bookName);
        dest.writeString(this.detailColor);
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Fields absent from the parcel keep their
     * initializers, e.g. repeatEvent 0, isExpired false, color null. Fields are assigned directly,
     * so isExpired is not recomputed from the end stamp.
     */
    protected ScheduleEvent(Parcel in) {
        this.id = in.readString();
        this.start = in.readInt();
        this.startTimeStamp = in.readLong();
        this.end = in.readInt();
        this.endTimeStamp = in.readLong();
        int tmpType = in.readInt();
        // Maps the ordinal back through values(), and -1 restores null.
        this.type = tmpType == -1 ? null : ScheduleEventType.values()[tmpType];
        this.isAllDay = in.readByte() != 0;
        this.content = in.readString();
        this.currentUserRole = in.readInt();
        this.currentOwnerId = in.readString();
        this.currentOwnerOaName = in.readString();
        this.currentOwnerRealname = in.readString();
        this.currentUserBookRole = in.readInt();
        this.dataSource = in.readInt();
        this.ownerId = in.readString();
        this.bookType = in.readInt();
        this.bookName = in.readString();
        this.detailColor = in.readString();
    }

    /**
     * The Android framework uses this to rebuild events, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<ScheduleEvent> CREATOR = new Parcelable.Creator<ScheduleEvent>() {
        @Override
        public ScheduleEvent createFromParcel(Parcel source) {
            return new ScheduleEvent(source);
        }

        @Override
        public ScheduleEvent[] newArray(int size) {
            return new ScheduleEvent[size];
        }
    };

    @Override
    public ScheduleEvent clone() {
        // Starts from the stamp constructor, then overwrites every field directly, including start
        // and end, so values clipped by setSelectedDayStamp carry over.
        ScheduleEvent clone = new ScheduleEvent(startTimeStamp, endTimeStamp);
        clone.startTimeStamp = this.startTimeStamp;
        clone.endTimeStamp = this.endTimeStamp;
        clone.id = this.id;
        clone.content = this.content;
        clone.repeatEvent = this.repeatEvent;
        clone.type = this.type;
        clone.isMe = this.isMe;
        clone.isAllDay = this.isAllDay;
        clone.start = this.start;
        clone.end = this.end;
        clone.scopeRange = this.scopeRange;
        // Copied rather than recomputed, because fields are assigned without going through
        // setters.
        clone.isExpired = this.isExpired;
        clone.selectedDayStamp = this.selectedDayStamp;
        clone.currentUserRole = this.currentUserRole;
        clone.color = this.color;
        clone.currentOwnerId = this.currentOwnerId;
        clone.currentOwnerOaName = this.currentOwnerOaName;
        clone.currentOwnerRealname = this.currentOwnerRealname;
        clone.currentUserBookRole = this.currentUserBookRole;
        clone.dataSource = this.dataSource;
        clone.ownerId = this.ownerId;
        clone.bookType = this.bookType;
        clone.bookName = this.bookName;
        clone.detailColor = this.detailColor;
        return clone;
    }

}
