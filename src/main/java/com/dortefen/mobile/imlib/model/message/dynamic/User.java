/*
 * Carries a mentioned user's id and name between components as a Parcel. It writes userId and then
 * realName, and reads them back in that order.
 */
package com.dortefen.mobile.imlib.model.message.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user named in a dynamic card's text field (shown as "@realName", linked by userId).
 */
public class User implements Parcelable {
    public String userId;
    public String realName;

    public User() {
    }

    protected User(Parcel in) {
        // Must read in writeToParcel's order. Both fields are strings, so a swap would not fail;
        // it would silently exchange the id and the name.
        userId = in.readString();
        realName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(realName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
