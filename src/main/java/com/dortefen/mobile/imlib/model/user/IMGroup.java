/*
 * Carries a group's name, a customName flag and its online and member counts across Android
 * parcels. writeToParcel writes them and CREATOR rebuilds them in the same field order.
 */
package com.dortefen.mobile.imlib.model.user;

import android.os.Parcel;
import android.os.Parcelable;

public class IMGroup implements Parcelable {

    public String groupName; //群名称

    public boolean customName;
    public int onlineCount;
    public int memberCount;




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupName);
        // The flag travels as one byte, and the constructor reads any nonzero byte as true.
        dest.writeByte(this.customName ? (byte) 1 : (byte) 0);
        dest.writeInt(this.onlineCount);
        dest.writeInt(this.memberCount);
    }

    public IMGroup() {
    }

    protected IMGroup(Parcel in) {
        this.groupName = in.readString();
        this.customName = in.readByte() != 0;
        this.onlineCount = in.readInt();
        this.memberCount = in.readInt();
    }

    public static final Creator<IMGroup> CREATOR = new Creator<IMGroup>() {
        @Override
        public IMGroup createFromParcel(Parcel source) {
            return new IMGroup(source);
        }

        @Override
        public IMGroup[] newArray(int size) {
            return new IMGroup[size];
        }
    };
}
