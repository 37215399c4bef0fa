/*
 * Groups a user's custom attributes in a list that is created on the first add. The list goes
 * through Android parcels as typed IMUserAttribute entries.
 */
package com.dortefen.mobile.imlib.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户属性
 */
public class IMUserPart implements Parcelable {

    public List<IMUserAttribute> imUserAttributeList;

    public IMUserPart() {
    }

    public void add(IMUserAttribute imUserAttribute) {
        if (imUserAttributeList == null) {
            imUserAttributeList = new ArrayList<>();
        }
        imUserAttributeList.add(imUserAttribute);
    }

    /**
     * Removal matches by equals, which IMUserAttribute does not override, so only the same
     * instance is removed. With no list yet, it does nothing.
     */
    public void remove(IMUserAttribute imUserAttribute) {
        if (imUserAttributeList != null) {
            imUserAttributeList.remove(imUserAttribute);
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a -1 count, and createTypedArrayList then reads it back as
        // null rather than an empty list.
        dest.writeTypedList(this.imUserAttributeList);
    }

    protected IMUserPart(Parcel in) {
        this.imUserAttributeList = in.createTypedArrayList(IMUserAttribute.CREATOR);
    }

    public static final Creator<IMUserPart> CREATOR = new Creator<IMUserPart>() {
        @Override
        public IMUserPart createFromParcel(Parcel source) {
            return new IMUserPart(source);
        }

        @Override
        public IMUserPart[] newArray(int size) {
            return new IMUserPart[size];
        }
    };
}
