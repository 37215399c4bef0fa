/*
 * Carries one JavaScript bridge call (target, action, JSON data and identifier) across a Parcel.
 * It writes the four fields as strings and reads them back in the same fixed order.
 */
package com.dortefen.mobile.base.misandroidjslibrary;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class BridgeModel implements Parcelable {
    public String target;//js 要调用的类
    public String action;//要执行的方法
    public JsonElement data;//参数
    public String identifier;

    public BridgeModel(Parcel in) {
        this.target = in.readString();
        this.action = in.readString();
        // data comes back by re-parsing the JSON text written third in writeToParcel, so the read
        // order must match the write order; data must be non-null when writing, because toString()
        // is called on it.
        this.data = new JsonParser().parse(in.readString());
        this.identifier = in.readString();
    }

    public static final Creator<BridgeModel> CREATOR = new Creator<BridgeModel>() {
        @Override
        public BridgeModel createFromParcel(Parcel in) {
            return new BridgeModel(in);
        }

        @Override
        public BridgeModel[] newArray(int size) {
            return new BridgeModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.target);
        dest.writeString(this.action);
        dest.writeString(this.data.toString());
        dest.writeString(this.identifier);
    }
}
