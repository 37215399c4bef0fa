/*
 * Carries the signed-in user's four strings through a Parcel, and Android rebuilds the object from
 * one through CREATOR; the Parcel constructor and writeToParcel must keep the same field order.
 */
package com.dortefen.mobile.plugin.weblib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user as a web page's config carries it (DefaultConfig.userInfo).
 */
public class UserInfo implements Parcelable {
    public String userName;
    public String token;
    public String msData;
    public String bspId;

    public UserInfo() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; reordering only one side
     * would silently swap values between fields.
     */
    protected UserInfo(Parcel in) {
        userName = in.readString();
        token = in.readString();
        msData = in.readString();
        bspId = in.readString();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(token);
        dest.writeString(msData);
        dest.writeString(bspId);
    }
}
