/*
 * Holds one meeting-room booking's identifiers, type, lock id and name, together with the current
 * user's id and OA name, through plain getters and setters. getSimpleName derives a short label
 * from the meeting name. Parcelling writes the seven strings in a fixed order that the protected
 * Parcel constructor reads back.
 */
package com.dortefen.mis.schedule.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ConfOfficeBean implements Parcelable {

    /**
     * All fields stay null until set, so callers of the getters must expect null.
     */
    private String meetingId;
    private String meetingOrderId;
    private String meetingName;
    private String meetingType;
    private String meetLockId;
    private String currentUserId;
    private String currentOaName;


    public ConfOfficeBean() {

    }


    public String getMeetLockId() {
        return meetLockId;
    }

    public void setMeetLockId(String meetLockId) {
        this.meetLockId = meetLockId;
    }


    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getMeetingOrderId() {
        return meetingOrderId;
    }

    public void setMeetingOrderId(String meetingOrderId) {
        this.meetingOrderId = meetingOrderId;
    }

    public String getMeetingType() {
        return meetingType;
    }

    public void setMeetingType(String meetingType) {
        this.meetingType = meetingType;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getCurrentOaName() {
        return currentOaName;
    }

    public void setCurrentOaName(String currentOaName) {
        this.currentOaName = currentOaName;
    }

    /**
     * 取最后一个"-"之后、第一个空格之前的部分作为短名称，解析失败时返回原名称
     */
    public String getSimpleName() {
        // Null or empty names return "" without parsing.
        if (TextUtils.isEmpty(meetingName)) {
            return "";
        }

        try {
            // lastIndexOf returns -1 when there is no "-", so +1 gives 0 and the whole name is
            // kept; for "Floor-Room5 10:00" this leaves "Room5 10:00".
            String name = meetingName.substring(meetingName.lastIndexOf("-") + 1);
            int index = name.indexOf(" ");
            // Cuts at the first space, so "Room5 10:00" becomes "Room5"; with no space indexOf is
            // -1, substring throws, and the catch returns the full meetingName.
            return name.substring(0, index);
        } catch (Exception e) {
            return meetingName;
        }
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order of these writes is the format the Parcel constructor below reads.
        dest.writeString(this.meetingId);
        dest.writeString(this.meetingOrderId);
        dest.writeString(this.meetingName);
        dest.writeString(this.meetingType);
        dest.writeString(this.meetLockId);
        dest.writeString(this.currentUserId);
        dest.writeString(this.currentOaName);
    }

    protected ConfOfficeBean(Parcel in) {
        // Must read in the same order writeToParcel wrote, or fields would swap values.
        this.meetingId = in.readString();
        this.meetingOrderId = in.readString();
        this.meetingName = in.readString();
        this.meetingType = in.readString();
        this.meetLockId = in.readString();
        this.currentUserId = in.readString();
        this.currentOaName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConfOfficeBean> CREATOR = new Creator<ConfOfficeBean>() {
        @Override
        public ConfOfficeBean createFromParcel(Parcel source) {
            return new ConfOfficeBean(source);
        }

        @Override
        public ConfOfficeBean[] newArray(int size) {
            return new ConfOfficeBean[size];
        }
    };
}
