/*
 * Groups the links a card action can open for different clients. ActionField carries it, and it
 * crosses a Parcel as pcUrl, mobileUrl and androidUrl in that order.
 */
package com.dortefen.mobile.imlib.model.message.dynamic;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MultiUrl implements Parcelable {
    String pcUrl; //电脑端访问的url
    String mobileUrl;//手机端访问的url
    String androidUrl; //android

    public MultiUrl() {
    }

    /**
     * Raw Android link, without the mobile fallback that getMobileUrl applies.
     */
    public String getAndroidUrl() {
        return androidUrl;
    }

    public String getMobileUrl() {
        // The Android link takes precedence: with androidUrl "a" this returns "a"; with androidUrl
        // null or "" it returns mobileUrl, which may itself be null.
        return TextUtils.isEmpty(androidUrl) ? mobileUrl : androidUrl;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void readFromParcel(Parcel in) {
        pcUrl = in.readString();
        mobileUrl = in.readString();
        androidUrl = in.readString();
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(pcUrl);
        parcel.writeString(mobileUrl);
        parcel.writeString(androidUrl);
    }

    public static final Creator<MultiUrl> CREATOR = new Creator<MultiUrl>() {
        @Override
        public MultiUrl createFromParcel(Parcel in) {
            return new MultiUrl(in);
        }

        @Override
        public MultiUrl[] newArray(int size) {
            return new MultiUrl[size];
        }
    };

    /**
     * Must read in writeToParcel's order, as readFromParcel does.
     */
    protected MultiUrl(Parcel in) {
        pcUrl = in.readString();
        mobileUrl = in.readString();
        androidUrl = in.readString();
    }
}
