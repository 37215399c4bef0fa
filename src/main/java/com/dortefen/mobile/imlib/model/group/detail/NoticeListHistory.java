/*
 * One entry in a group notice's history: the notice id and text, the operator's name and avatar,
 * and an update time, all stored as strings. It is Parcelable so it can be passed between Android
 * components.
 */
package com.dortefen.mobile.imlib.model.group.detail;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeListHistory implements Parcelable {
    public String noticeId;
    public String noticeText;
    public String operatorAvatar;
    public String operatorName;
    public String updateTime;

    public NoticeListHistory() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these five strings back in this same order, so changing one
        // side alone shifts every later field.
        dest.writeString(this.noticeId);
        dest.writeString(this.noticeText);
        dest.writeString(this.operatorAvatar);
        dest.writeString(this.operatorName);
        dest.writeString(this.updateTime);
    }

    protected NoticeListHistory(Parcel in) {
        this.noticeId = in.readString();
        this.noticeText = in.readString();
        this.operatorAvatar = in.readString();
        this.operatorName = in.readString();
        this.updateTime = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild entries and arrays from a Parcel.
     */
    public static final Creator<NoticeListHistory> CREATOR = new Creator<NoticeListHistory>() {
        @Override
        public NoticeListHistory createFromParcel(Parcel source) {
            return new NoticeListHistory(source);
        }

        @Override
        public NoticeListHistory[] newArray(int size) {
            return new NoticeListHistory[size];
        }
    };
}
