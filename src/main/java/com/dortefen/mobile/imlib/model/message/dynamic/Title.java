/*
 * Describes a card's title bar: its text, text color, icon and a list of background color strings.
 * Card stores it in JSON as a Gson string and in a Parcel as a nested Parcelable. In the Parcel,
 * icon, bgColor, text and color travel in that order.
 */
package com.dortefen.mobile.imlib.model.message.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Title implements Parcelable {
    private String icon;
    private List<String> bgColor;
    private String text;
    private String color;

    public List<String> getBgColor() {
        return bgColor;
    }

    public String getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public Title() {
    }

    public void readFromParcel(Parcel in) {
        icon = in.readString();
        // The string list is rebuilt as a new ArrayList, and a null list written by
        // writeStringList reads back as null.
        bgColor = in.createStringArrayList();
        text = in.readString();
        color = in.readString();
    }

    public void setBgColor(List<String> bgColor) {
        this.bgColor = bgColor;
    }


    public void setColor(String color) {
        this.color = color;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(icon);
        parcel.writeStringList(bgColor);
        parcel.writeString(text);
        parcel.writeString(color);
    }

    public static final Creator<Title> CREATOR = new Creator<Title>() {
        @Override
        public Title createFromParcel(Parcel in) {
            return new Title(in);
        }

        @Override
        public Title[] newArray(int size) {
            return new Title[size];
        }
    };

    /**
     * Used by CREATOR; it must keep the same order as writeToParcel and readFromParcel.
     */
    protected Title(Parcel in) {
        icon = in.readString();
        bgColor = in.createStringArrayList();
        text = in.readString();
        color = in.readString();
    }
}
