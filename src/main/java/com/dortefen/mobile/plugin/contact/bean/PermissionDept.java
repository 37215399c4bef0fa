/*
 * Parcelable department record with an id, a short name, a full name and a parent id, so a
 * department can be passed between Android components.
 */
package com.dortefen.mobile.plugin.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PermissionDept implements Parcelable {

    public String id;
    public String departname;
    public String departfullname;
    public String parentid;

    public static final Creator<PermissionDept> CREATOR = new Creator<PermissionDept>() {
        @Override
        public PermissionDept createFromParcel(Parcel in) {
            return new PermissionDept(in);
        }

        @Override
        public PermissionDept[] newArray(int size) {
            return new PermissionDept[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is id, short name, full name, parent id, and the Parcel constructor must
        // read in that same order, so both sides change together.
        dest.writeString(this.id);
        dest.writeString(this.departname);
        dest.writeString(this.departfullname);
        dest.writeString(this.parentid);
    }

    public PermissionDept() {
    }

    protected PermissionDept(Parcel in) {
        this.id = in.readString();
        this.departname = in.readString();
        this.departfullname = in.readString();
        this.parentid = in.readString();
    }
}
