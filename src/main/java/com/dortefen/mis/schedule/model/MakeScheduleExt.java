/*
 * Extends MakeSchedule with a set of action codes, an action field, an untyped data payload and a
 * log int. Its parcel methods only delegate to the parent, so after a round trip action is back at
 * ACTION_REFRESH_UI, data is null and log is -1. clone gives a shallow copy that shares lists and
 * data with the original.
 */
package com.dortefen.mis.schedule.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 创建/更新日程数据模型
 */
public class MakeScheduleExt extends MakeSchedule implements Parcelable, Cloneable {

    /**
     * ACTION_REFRESH_UI        刷新UI
     * ACTION_CREATE_SUCCESS    日程创建成功
     * ACTION_CHECK_PARAM       检查参数
     * ACTION_EDIT_TYPE         变更日程类型
     */
    public static final int ACTION_REFRESH_UI = -1;
    /**
     * Action codes run from -1 to 8; the action field starts at ACTION_REFRESH_UI (-1).
     */
    public static final int ACTION_CREATE_SUCCESS = 0;
    public static final int ACTION_EDIT_DONE = 1;
    public static final int ACTION_CHECK_PARAM = 2;
    public static final int ACTION_EDIT_TYPE = 3;
    public static final int ACTION_INIT_DATA = 4;
    public static final int ACTION_MEETING_TIME_CHANGE = 5;
    public static final int ACTION_MEETING_ALL_DAY = 6;
    public static final int ACTION_MEETING_REPEAT = 7;
    public static final int ACTION_MEETING_ERROR = 8;


    /**
     * 扩展数据
     */
    public Object data = null;

    /**
     * 扩展行为
     */
    public int action = ACTION_REFRESH_UI;

    /**
     * Starts at -1 and is not written to the parcel.
     */
    public int log = -1;

    public MakeScheduleExt() {
    }

    /////////////////////////// Parcelable ////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // MakeSchedule implements Cloneable and does not override clone, so this is Object.clone:
        // a field-by-field copy whose lists, book and data are shared with the original.
        return super.clone();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the parent's fields; data, action and log are dropped.
        super.writeToParcel(dest, flags);
    }

    public MakeScheduleExt(Parcel in) {
        // Reads only the parent's fields, leaving the extra fields at their defaults.
        super(in);
    }

    /**
     * This CREATOR hides the parent's, so unparcelling through it yields a MakeScheduleExt rather
     * than a MakeSchedule.
     */
    public static final Creator<MakeScheduleExt> CREATOR = new Creator<MakeScheduleExt>() {
        @Override
        public MakeScheduleExt createFromParcel(Parcel source) {
            return new MakeScheduleExt(source);
        }

        @Override
        public MakeScheduleExt[] newArray(int size) {
            return new MakeScheduleExt[size];
        }
    };
    /////////////////////////// Parcelable ////////////////////////////////

}
