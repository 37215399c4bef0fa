/*
 * Bundles four cookie and session strings into one Parcelable so they can travel in intents or
 * across processes. It has no logic beyond copying fields.
 */
package com.dortefen.mobile.plugin.weblib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DunCookie implements Parcelable {
    public String ssocookie;
    public String duncookie;
    public String oaname;
    public String dunXxzlsid;

    public DunCookie() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order ssocookie, duncookie, oaname, dunXxzlsid must match the read order in
        // the Parcel constructor. Every field is a String, so swapping two lines would silently
        // swap their values on the receiving side.
        dest.writeString(this.ssocookie);
        dest.writeString(this.duncookie);
        dest.writeString(this.oaname);
        dest.writeString(this.dunXxzlsid);
    }

    /**
     * Stores each argument as given, nulls included; writeString accepts null and the reader gets
     * null back.
     */
    public DunCookie(String ssocookie, String duncookie, String oaname, String dunXxzlsid) {
        this.ssocookie = ssocookie;
        this.duncookie = duncookie;
        this.oaname = oaname;
        this.dunXxzlsid = dunXxzlsid;
    }

    protected DunCookie(Parcel in) {
        this.ssocookie = in.readString();
        this.duncookie = in.readString();
        this.oaname = in.readString();
        this.dunXxzlsid = in.readString();
    }

    public static final Parcelable.Creator<DunCookie> CREATOR = new Parcelable.Creator<DunCookie>() {
        @Override
        public DunCookie createFromParcel(Parcel source) {
            return new DunCookie(source);
        }

        @Override
        public DunCookie[] newArray(int size) {
            return new DunCookie[size];
        }
    };
}
