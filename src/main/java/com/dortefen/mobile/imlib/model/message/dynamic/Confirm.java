/*
 * Holds the title and content of a second confirmation prompt attached to an ActionField, and
 * passes both through a Parcel as title, then content.
 */
package com.dortefen.mobile.imlib.model.message.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

public class Confirm implements Parcelable {
    private String title;
    private String content;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public Confirm() {
    }

    public void readFromParcel(Parcel in) {
        title = in.readString();
        content = in.readString();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeString(content);
    }

    public static final Creator<Confirm> CREATOR = new Creator<Confirm>() {
        @Override
        public Confirm createFromParcel(Parcel in) {
            return new Confirm(in);
        }

        @Override
        public Confirm[] newArray(int size) {
            return new Confirm[size];
        }
    };

    /**
     * Reads in writeToParcel's order, as readFromParcel does; swapping the two reads would
     * exchange title and content.
     */
    protected Confirm(Parcel in) {
        title = in.readString();
        content = in.readString();
    }
}
