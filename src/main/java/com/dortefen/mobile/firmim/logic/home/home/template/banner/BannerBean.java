/*
 * Holds one banner's data in public fields and lets it travel between Android components as a
 * Parcelable, with the constructor reading values in exactly the order writeToParcel writes them.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.banner;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.Date;

@Keep
public class BannerBean implements Parcelable {
    public String id;
    public String title;
    public String image;
    public String linkUrl;
    public Date created_time;

    public int position;
    public int status;
    public int type;
    public String summary;

    /**
     * Reads four strings, three ints, then a string, in the same sequence writeToParcel writes
     * them. Changing one order without the other shifts every later field. created_time is neither
     * written nor read here.
     */
    protected BannerBean(Parcel in) {
        id = in.readString();
        title = in.readString();
        image = in.readString();
        linkUrl = in.readString();
        position = in.readInt();
        status = in.readInt();
        type = in.readInt();
        summary = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(linkUrl);
        dest.writeInt(position);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeString(summary);
    }

    /**
     * Parcel uses this to rebuild single BannerBean objects, through the protected constructor,
     * and to size arrays of them.
     */
    public static final Creator<BannerBean> CREATOR = new Creator<BannerBean>() {
        @Override
        public BannerBean createFromParcel(Parcel in) {
            return new BannerBean(in);
        }

        @Override
        public BannerBean[] newArray(int size) {
            return new BannerBean[size];
        }
    };
}
