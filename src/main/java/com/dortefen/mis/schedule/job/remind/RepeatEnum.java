/*
 * Represents a repeat rule as an integer type with a display label, and can travel in a Parcel.
 * The int constructor picks the label from the type, falling back to a default label for unknown
 * types. The Parcel constructor restores both fields exactly as written.
 */
package com.dortefen.mis.schedule.job.remind;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class RepeatEnum implements Parcelable {
    public String label;
    public int type;

    public RepeatEnum(int type) {
        this.type = type;
        switch (type) {
            case REPEAT_NONE:
                label = "不重复";
                break;
            case REPEAT_DAILY:
                label = "每天";
                break;
            case REPEAT_WORKDAY:
                label = "工作日（周一至周五）";
                break;
            case REPEAT_WEEKLY:
                label = "每周";
                break;
            case REPEAT_BIWEEKLY:
                label = "每两周";
                break;
            case REPEAT_MONTHLY:
                label = "每月";
                break;
            case REPEAT_YEARLY:
                label = "每年";
                break;
            case REPEAT_SCHEDULE:
                label = "重复日程";
                break;
            default:
                label = "未知重复，请更新美事后查看";
        }
    }

    public static final int REPEAT_NONE = 0;
    public static final int REPEAT_DAILY = 1;
    public static final int REPEAT_WORKDAY = 2;
    public static final int REPEAT_WEEKLY = 3;
    public static final int REPEAT_BIWEEKLY = 4;
    public static final int REPEAT_MONTHLY = 5;
    public static final int REPEAT_YEARLY = 6;
    public static final int REPEAT_SCHEDULE = -1;

    /**
     * Equality and the hash both use type alone, so two instances with different labels but the
     * same type are equal and hash alike.
     */
    @Override
    public boolean equals(@Nullable Object other) {
        return (other instanceof RepeatEnum) && type == ((RepeatEnum)other).type;
    }

    @Override
    public int hashCode() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes label then type; the Parcel constructor reads them back in this same order, so the
     * two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(type);
    }

    public RepeatEnum(Parcel in) {
        this.label = in.readString();
        this.type = in.readInt();
    }

    /**
     * Lets Android rebuild instances and arrays from a Parcel through the Parcel constructor.
     */
    public static final Creator<RepeatEnum> CREATOR = new Creator<RepeatEnum>() {
        @Override
        public RepeatEnum createFromParcel(Parcel in) {
            return new RepeatEnum(in);
        }

        @Override
        public RepeatEnum[] newArray(int size) {
            return new RepeatEnum[size];
        }
    };
}
