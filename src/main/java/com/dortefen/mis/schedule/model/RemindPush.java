/*
 * Carries reminder details for one schedule: topic, start and end times, a calendar type, reminder
 * text, calendar id and event URL. It is filled from a Schedule or rebuilt from a Parcel, and both
 * parcel methods use the same field order.
 */
package com.dortefen.mis.schedule.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mis.schedule.model.dao.Schedule;

public class RemindPush implements Parcelable {


    /**
     * 主题
     */
    public String topic;

    /**
     * endTime
     */
    public long endTime;


    /**
     * startTime
     */
    public long startTime;

    /**
     * calendar type
     */
    public int calendarType;

    /**
     * calendar reminder
     */
    public String calendarReminder;


    /**
     * calendar id
     */
    public String calendarId;


    /**
     * EventURL
     */
    public String eventURL;


    /**
     * calendarReminder takes the schedule's host and calendarId takes its schedule id;
     * calendarType stays 0 and eventURL stays null.
     */
    public RemindPush(Schedule schedule) {

        this.topic = schedule.getTopic();
        this.endTime = schedule.getEndTime();
        this.startTime = schedule.getStartTime();
        this.calendarReminder = schedule.getHost();
        this.calendarId = schedule.getScheduleId();
    }

    /////////////////////////// Parcelable ////////////////////////////////
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these fields in this same order.
        dest.writeString(this.topic);
        dest.writeLong(this.endTime);
        dest.writeLong(this.startTime);
        dest.writeInt(this.calendarType);
        dest.writeString(this.calendarReminder);
        dest.writeString(this.calendarId);
        dest.writeString(this.eventURL);
    }

    /**
     * Every field keeps its Java default: null strings and zero numbers.
     */
    public RemindPush() {

    }

    public RemindPush(Parcel in) {
        // Mirrors writeToParcel's order: topic, endTime, startTime, type, reminder, id, URL.
        this.topic = in.readString();
        this.endTime = in.readLong();
        this.startTime = in.readLong();
        this.calendarType = in.readInt();
        this.calendarReminder = in.readString();
        this.calendarId = in.readString();
        this.eventURL = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds a RemindPush through the Parcel constructor.
     */
    public static final Parcelable.Creator<RemindPush> CREATOR = new Parcelable.Creator<RemindPush>() {
        @Override
        public RemindPush createFromParcel(Parcel source) {
            return new RemindPush(source);
        }

        @Override
        public RemindPush[] newArray(int size) {
            return new RemindPush[size];
        }
    };
    /////////////////////////// Parcelable ////////////////////////////////
}
