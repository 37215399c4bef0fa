/*
 * Moves one department's six fields between Android components as a Parcelable: writeToParcel
 * flattens them and the Parcel constructor, reached through CREATOR, reads them back in the same
 * order.
 */
package com.dortefen.mobile.plugin.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One department of the company tree: its id, short and full names ("Company-Dept-Team"), the id
 * path from the root and how many people it holds.
 */
public class Department implements Parcelable {
    public String id;
    public String deptName;
    public String departname;
    public String departfullname;
    public String deptPath;
    public int userCount;

    public Department() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: five strings, then userCount. Reordering
     * either side shifts every later value into the wrong field.
     */
    protected Department(Parcel in) {
        id = in.readString();
        deptName = in.readString();
        departname = in.readString();
        departfullname = in.readString();
        deptPath = in.readString();
        userCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(deptName);
        dest.writeString(departname);
        dest.writeString(departfullname);
        dest.writeString(deptPath);
        dest.writeInt(userCount);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<Department> CREATOR = new Creator<Department>() {
        @Override
        public Department createFromParcel(Parcel in) {
            return new Department(in);
        }

        @Override
        public Department[] newArray(int size) {
            return new Department[size];
        }
    };
}
