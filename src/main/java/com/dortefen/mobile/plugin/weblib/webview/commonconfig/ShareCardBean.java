/*
 * Holds four share-card strings and carries them across a Parcel. Its only constructor reads from
 * a Parcel, so instances come through CREATOR.
 */
package com.dortefen.mobile.plugin.weblib.webview.commonconfig;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareCardBean implements Parcelable {
    public String appId;
    public String topicId;
    public String data;
    public String pushTitle;

    /**
     * Reads appId, topicId, data and pushTitle in the order writeToParcel writes them.
     */
    protected ShareCardBean(Parcel in) {
        appId = in.readString();
        topicId = in.readString();
        data = in.readString();
        pushTitle = in.readString();
    }

    public static final Creator<ShareCardBean> CREATOR = new Creator<ShareCardBean>() {
        @Override
        public ShareCardBean createFromParcel(Parcel in) {
            return new ShareCardBean(in);
        }

        @Override
        public ShareCardBean[] newArray(int size) {
            return new ShareCardBean[size];
        }
    };

    /**
     * The order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(topicId);
        dest.writeString(data);
        dest.writeString(pushTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
