/*
 * Group notice text with its author, time and unread figures, carried inside DGroup and across
 * Parcels. isEmpty tests only the text, so a notice with an author but no text counts as empty for
 * DGroup.isNoticeEmpty.
 */
package com.dortefen.mobile.imlib.model.group.detail;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dortefen.mobile.imlib.util.helper.IMUserHelper;

import java.util.ArrayList;

public class Notice implements Parcelable {
    public String noticeAuthor;
    public String noticeTime;
    public String notice;
    public String unreadCount;// 群成员未读公告的人数
    /**
     * Starts as an empty list because the Parcel constructor's readTypedList fills this existing
     * list instead of creating one.
     */
    public ArrayList<NotNoticeMemb> unreadInfo = new ArrayList<>();//未读群成员信息
    public String portraitURL;
    public static final String ARGS = "groupNotice";

    public Notice() {
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(notice);
    }


    public boolean isOuthor(){
        // Compares the current user's username with noticeAuthor using exact, case-sensitive
        // String equality.
        return IMUserHelper.getInstance().getCurrentUser().username.equals(noticeAuthor);
    }

    @Override
    public String toString() {
        // portraitURL is left out of this text.
        return "Notice{" +
                "noticeAuthor='" + noticeAuthor + '\'' +
                ", noticeTime='" + noticeTime + '\'' +
                ", groupNotice='" + notice + '\'' +
                ", unreadCount='" + unreadCount + '\'' +
                ", unreadInfo=" + unreadInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // portraitURL is written before unreadInfo, not in declaration order, and the Parcel
        // constructor follows this same order.
        dest.writeString(this.noticeAuthor);
        dest.writeString(this.noticeTime);
        dest.writeString(this.notice);
        dest.writeString(this.unreadCount);
        dest.writeString(this.portraitURL);
        dest.writeTypedList(this.unreadInfo);
    }

    public Notice(Parcel in) {
        this.noticeAuthor = in.readString();
        this.noticeTime = in.readString();
        this.notice = in.readString();
        this.unreadCount = in.readString();
        this.portraitURL = in.readString();
        in.readTypedList(this.unreadInfo, NotNoticeMemb.CREATOR);
    }

    public static final Parcelable.Creator<Notice> CREATOR = new Parcelable.Creator<Notice>() {
        @Override
        public Notice createFromParcel(Parcel source) {
            return new Notice(source);
        }

        @Override
        public Notice[] newArray(int size) {
            return new Notice[size];
        }
    };
}
