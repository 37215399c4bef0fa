/*
 * Generic container for one card section. Its elements, either TextField or ActionField, are
 * grouped by string key in mutableElems, with layout, default state and timestamp strings beside
 * them. Card fills sections from JSON through its parse methods, and isContainsState tells whether
 * a key has an element list. In a Parcel the map comes first, then layout, defaultState and
 * timestamp.
 */
package com.dortefen.mobile.imlib.model.message.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Section<T extends CardField> implements Parcelable{
    private Map<String, ArrayList<T>> mutableElems;
    private String layout;
    private String defaultState;
    /**
     * Defaults to "0" so that a section built without a timestamp still converts to a number in
     * Card.
     */
    private String timestamp = "0";


    public Map<String, ArrayList<T>> getMutableElems() {
        return mutableElems;
    }

    public String getLayout() {
        return layout;
    }

    public String getDefaultState() {
        return defaultState;
    }

    public void setMutableElems(Map<String, ArrayList<T>> mutableElems) {
        this.mutableElems = mutableElems;
    }

    public void setDefaultState(String defaultState) {
        this.defaultState = defaultState;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public Section() {
    }

    /**
     * Returns false for a null or empty map; otherwise it returns whether the given string is one
     * of the map's keys. The argument is used only as a key.
     */
    public boolean isContainsState(String url) {
        if (mutableElems == null || mutableElems.isEmpty()) {
            return false;
        }
        return mutableElems.containsKey(url);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeMap(mutableElems);
        parcel.writeString(layout);
        parcel.writeString(defaultState);
        parcel.writeString(timestamp);
    }

    public void readFromParcel(Parcel in) {
        // readMap fills the map it receives, so after reading, the map is a non-null HashMap even
        // when it holds no entries.
        mutableElems = new HashMap<>();
        in.readMap(mutableElems, getClass().getClassLoader());
        layout = in.readString();
        defaultState = in.readString();
        timestamp = in.readString();
    }

    public static final Creator<Section> CREATOR = new Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

    /**
     * Delegates to readFromParcel, so CREATOR and reuse share one read order.
     */
    protected Section(Parcel in) {
        readFromParcel(in);
    }
}
