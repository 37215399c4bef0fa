/*
 * Describes one named field of a user, with its value, sort order, id and two integer flags, and
 * passes it through Android parcels. IMUserPart keeps lists of these.
 */
package com.dortefen.mobile.imlib.model.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户的属性, 作为登录用户的属性.
 */
public class IMUserAttribute implements Parcelable {

    public String order;// 排序值
    public String id; // id
    public String name; // 字段名
    public String value; //字段value
    public int isCall;
    public int isedit;
    public ItemType tag; // 字段类型

    /**
     * Sets only name and value; order and id stay null and both flags stay 0.
     */
    public IMUserAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public IMUserAttribute() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six fields go out in the order the Parcel constructor reads them back, so both lists
        // must change together.
        dest.writeString(this.order);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeInt(this.isCall);
        dest.writeInt(this.isedit);
    }

    protected IMUserAttribute(Parcel in) {
        this.order = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.value = in.readString();
        this.isCall = in.readInt();
        this.isedit = in.readInt();
    }

    public static final Parcelable.Creator<IMUserAttribute> CREATOR = new Parcelable.Creator<IMUserAttribute>() {
        @Override
        public IMUserAttribute createFromParcel(Parcel source) {
            return new IMUserAttribute(source);
        }

        @Override
        public IMUserAttribute[] newArray(int size) {
            return new IMUserAttribute[size];
        }
    };

    /**
     * Kinds of attribute value. This is a separate type from the ItemType used by IMUser.
     */
    public enum ItemType {
        URL,
        TEXT,
        IMAGE,
        PHONE, // 打电话
        EMAIL,
        LOCATION,
        WORK_PHONE
    }
}
