/*
 * Carries a named place, its address, its latitude and longitude as doubles, and an image Uri
 * string between components through a Parcel. The write order (name, address, latitude, longitude,
 * imgUri) must match the read order in the Parcel constructor, because Parcel values carry no
 * field names.
 */
package com.dortefen.mobile.imlib.model.message.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class IMLocation implements Parcelable {
    public String name;
    public String address;
    public double mLatitude;
    public double mLongitude;
    public String imgUri;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeDouble(this.mLatitude);
        dest.writeDouble(this.mLongitude);
        dest.writeString(this.imgUri);
    }

    public IMLocation() {
    }

    /**
     * Reads mirror writeToParcel exactly; reading a string where a double was written would shift
     * every later value.
     */
    protected IMLocation(Parcel in) {
        this.name = in.readString();
        this.address = in.readString();
        this.mLatitude = in.readDouble();
        this.mLongitude = in.readDouble();
        this.imgUri = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IMLocation> CREATOR = new Parcelable.Creator<IMLocation>() {
        @Override
        public IMLocation createFromParcel(Parcel source) {
            return new IMLocation(source);
        }

        @Override
        public IMLocation[] newArray(int size) {
            return new IMLocation[size];
        }
    };
}
