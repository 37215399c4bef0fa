/*
 * Describes one reminder offset as display text plus an int value, built from an explicit pair, a
 * RemindEnum, or a Parcel. Equality and hashing use value only, so list lookups match reminders by
 * number and ignore their text.
 */
package com.dortefen.mis.schedule.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dortefen.mis.schedule.job.remind.RemindEnum;

/**
 * 闹铃时间段
 */
public class TimePeriod implements Parcelable {


    /**
     * 闹铃时间（字符串表示）
     */
    public String period;


    /**
     * 闹铃时间（数值表示）
     */
    public int value;

    public TimePeriod() {
        super();
    }


    @Override
    public boolean equals(@Nullable Object obj) {

        if (obj instanceof TimePeriod) {
            // ("a", 5) equals ("b", 5), so contains or remove on a reminders list finds an entry
            // with different text but the same value.
            return value == ((TimePeriod) obj).value;
        } else {
            return false;
        }
    }


    @Override
    public int hashCode() {
        // Returning value keeps the hash consistent with equals.
        return value;
    }


    /////////////////////////// Parcelable ////////////////////////////////
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads period then value in this same order.
        dest.writeString(this.period);
        dest.writeInt(this.value);
    }

    public TimePeriod(String period, int value) {
        super();
        this.period = period;
        this.value = value;
    }


    public TimePeriod(Parcel in) {
        this.period = in.readString();
        this.value = in.readInt();
    }


    /**
     * Copies the enum's text and time into period and value.
     */
    public TimePeriod(RemindEnum remindEnum) {
        super();
        this.period = remindEnum.getText();
        this.value = remindEnum.getTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimePeriod> CREATOR = new Creator<TimePeriod>() {
        @Override
        public TimePeriod createFromParcel(Parcel source) {
            return new TimePeriod(source);
        }

        @Override
        public TimePeriod[] newArray(int size) {
            return new TimePeriod[size];
        }
    };
    /////////////////////////// Parcelable ////////////////////////////////
}
