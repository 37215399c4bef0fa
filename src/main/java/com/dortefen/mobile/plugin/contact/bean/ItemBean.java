/*
 * Parcelable row for a detail list, holding a label, a value, the data used on tap, whether it is
 * clickable, and a type taken from ClickType, so a row can be passed between Android components.
 */
package com.dortefen.mobile.plugin.contact.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemBean implements Parcelable {
     /*
     1. 跳转到人(imuser)
     2. 打电话(phone)
     3. 工作号(scname)
     4. 打开邮箱(email)
     * */
    public static class ClickType{
        public static final int PERSON = 1;
        public static final int PHONE = 2;
        public static final int WORK_PHONE = 3;
        public static final int EMAIL = 4;
    }

    public String name;
    public String value;
    public String clickData;
    public boolean clickAble;
    public int type;

    public static final Creator<ItemBean> CREATOR = new Creator<ItemBean>() {
        @Override
        public ItemBean createFromParcel(Parcel in) {
            return new ItemBean(in);
        }

        @Override
        public ItemBean[] newArray(int size) {
            return new ItemBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back exactly;
        // reordering either side shifts every later field.
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeString(this.clickData);
        // The boolean is sent as a byte, 1 for true and 0 for false, and on read any non-zero byte
        // counts as true.
        dest.writeByte(this.clickAble ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
    }

    public ItemBean() {
    }

    protected ItemBean(Parcel in) {
        this.name = in.readString();
        this.value = in.readString();
        this.clickData = in.readString();
        this.clickAble = in.readByte() != 0;
        this.type = in.readInt();
    }


}
