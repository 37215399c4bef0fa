/*
 * Carries a calendar event inside an IM message: its id, reminder text, topic, participant list,
 * start and end times, link, operation type and calendar type. setBodyType tags the body as
 * "MIS:Calendar", and getMessageDigest hands the whole body to CalenderMessageUtil, which builds
 * the summary text from these fields. writeToParcel and the Parcel constructor form a pair that
 * must read fields back in exactly the order they were written.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.user.IMCalendarUser;
import com.dortefen.mobile.imlib.util.CalenderMessageUtil;

import java.util.List;

public class IMessageCalendarHelperBody extends IMessageBody implements Parcelable {

    public Long                calendarId;//日历id

    public String              calendarReminder;//提醒时间

    public String              topic;//主题

    /**
     * Participants are parceled as a typed list through IMCalendarUser.CREATOR; a null list is
     * written as a marker and comes back as null, not as an empty list.
     */
    public List<IMCalendarUser> partUserList;

    public long                startTime;//开始时间

    public long                endTime;//结束时间

    public String              eventURL;//跳转链接

    public int                 operationType;//操作类型

    public int                 calendarType;//日历类型

    @Override
    protected void setBodyType() {
        bodyType = "MIS:Calendar";
    }

    @Override
    protected String getMessageDigest() {
        // Delegates to CalenderMessageUtil with this body, so the summary is built from the
        // current field values each time rather than from a stored string.
        return CalenderMessageUtil.getCalendarReminderText(this);
    }

    /**
     * Plain int codes 1 to 5 for invite, cancel, notify, time change and address change; being
     * ints rather than an enum, nothing stops a field from holding some other number.
     */
    public class CalendarMessageTypeEnum {
        public static final int INVITE = 1;//邀请
        public static final int CANCEL = 2;//取消
        public static final int NOTIFY = 3;//通知
        public static final int UPDATE_TIME = 4;//修改时间
        public static final int UPDATE_ADDRESS = 5;//修改地址
    }

    public List<IMCalendarUser> getPartUserList() {
        return partUserList;
    }

    public void setPartUserList(List<IMCalendarUser> partUserList) {
        this.partUserList = partUserList;
    }

    public long getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(long calendarId) {
        this.calendarId = calendarId;
    }

    public String getCalendarReminder() {
        return calendarReminder;
    }

    public void setCalendarReminder(String calendarReminder) {
        this.calendarReminder = calendarReminder;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getEventURL() {
        return eventURL;
    }

    public void setEventURL(String eventURL) {
        this.eventURL = eventURL;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public int getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(int calendarType) {
        this.calendarType = calendarType;
    }

    public IMessageCalendarHelperBody(){}
    
    public static final Creator<IMessageCalendarHelperBody> CREATOR = new Creator<IMessageCalendarHelperBody>() {
        @Override
        public IMessageCalendarHelperBody createFromParcel(Parcel source) {
            return new IMessageCalendarHelperBody(source);
        }

        @Override
        public IMessageCalendarHelperBody[] newArray(int size) {
            return new IMessageCalendarHelperBody[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in this order: calendarId, reminder, topic, startTime, endTime, participants,
        // calendarType, operationType; the constructor below reads the same sequence, and changing
        // one side alone shifts every later value.
        dest.writeLong(this.calendarId);
        dest.writeString(this.calendarReminder);
        dest.writeString(this.topic);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeTypedList(this.partUserList);
        // calendarType goes before operationType; both are ints, so swapping them on only one side
        // would exchange the two values silently instead of failing.
        dest.writeInt(this.calendarType);
        dest.writeInt(this.operationType);
    }

    protected IMessageCalendarHelperBody(Parcel in) {
        this.calendarId = in.readLong();
        this.calendarReminder = in.readString();
        this.topic = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.partUserList = in.createTypedArrayList(IMCalendarUser.CREATOR);
        this.calendarType = in.readInt();
        this.operationType = in.readInt();
    }
}
