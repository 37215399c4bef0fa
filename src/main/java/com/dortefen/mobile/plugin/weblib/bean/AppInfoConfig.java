/*
 * Carries an app name and app id between components as a Parcelable, writing and reading both
 * strings in the same order.
 */
package com.dortefen.mobile.plugin.weblib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfoConfig implements Parcelable {
    public String appName;
    public String appId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // appName must stay first and appId second here and in the Parcel constructor, because a
        // Parcel returns values by position, not by name.
        dest.writeString(this.appName);
        dest.writeString(this.appId);
    }

    public AppInfoConfig() {
    }

    protected AppInfoConfig(Parcel in) {
        this.appName = in.readString();
        this.appId = in.readString();
    }

    public static final Parcelable.Creator<AppInfoConfig> CREATOR = new Parcelable.Creator<AppInfoConfig>() {
        @Override
        public AppInfoConfig createFromParcel(Parcel source) {
            return new AppInfoConfig(source);
        }

        @Override
        public AppInfoConfig[] newArray(int size) {
            return new AppInfoConfig[size];
        }
    };
}
