/*
 * Carries a picture's address and size through a Parcel. It writes url, then w, then h, and reads
 * them back in that order.
 */
package com.dortefen.mobile.imlib.model.message.dynamic.statusreceive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Picture of a dynamic card's text field: its address and size (w and h in pixels, 0 if unknown).
 */
public class Image implements Parcelable {
    public String url;
    public int w;
    public int h;

    public Image() {
    }

    protected Image(Parcel in) {
        url = in.readString();
        // w and h are read as ints in the order they were written. Swapping them would report a
        // 300×200 image as 200×300, with no error.
        w = in.readInt();
        h = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(w);
        dest.writeInt(h);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
