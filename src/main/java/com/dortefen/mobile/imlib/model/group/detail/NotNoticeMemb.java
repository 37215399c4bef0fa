/*
 * Parcelable record of one member who has not read the group notice. Notice keeps a list of these
 * and parcels it with writeTypedList and readTypedList through this class's CREATOR.
 */
package com.dortefen.mobile.imlib.model.group.detail;

import android.os.Parcel;
import android.os.Parcelable;

//未读群公告的成员信息
public class NotNoticeMemb implements Parcelable{
    public String id;
    public String realName;
    public int groupCount;
    public String nickName;
    public long dataVersion;//'数据版本号',
    public String portraitURL;
    public String oaName;
    public String bspId;
    public int dataStatus;
    public String dataCreateTime;
    public String dataUpdateTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in declaration order. The Parcel constructor reads them back in
        // exactly this order and type, with dataVersion as a long, so any new field must go in at
        // the same place on both sides.
        dest.writeString(this.id);
        dest.writeString(this.realName);
        dest.writeInt(this.groupCount);
        dest.writeString(this.nickName);
        dest.writeLong(this.dataVersion);
        dest.writeString(this.portraitURL);
        dest.writeString(this.oaName);
        dest.writeString(this.bspId);
        dest.writeInt(this.dataStatus);
        dest.writeString(this.dataCreateTime);
        dest.writeString(this.dataUpdateTime);
    }

    /**
     * The no-arg constructor leaves every field at its default: strings null and numbers 0.
     */
    public NotNoticeMemb() {
    }

    protected NotNoticeMemb(Parcel in) {
        this.id = in.readString();
        this.realName = in.readString();
        this.groupCount = in.readInt();
        this.nickName = in.readString();
        this.dataVersion = in.readLong();
        this.portraitURL = in.readString();
        this.oaName = in.readString();
        this.bspId = in.readString();
        this.dataStatus = in.readInt();
        this.dataCreateTime = in.readString();
        this.dataUpdateTime = in.readString();
    }

    /**
     * Notice passes this CREATOR to readTypedList to rebuild its unread-member list.
     */
    public static final Creator<NotNoticeMemb> CREATOR = new Creator<NotNoticeMemb>() {
        @Override
        public NotNoticeMemb createFromParcel(Parcel source) {
            return new NotNoticeMemb(source);
        }

        @Override
        public NotNoticeMemb[] newArray(int size) {
            return new NotNoticeMemb[size];
        }
    };
}
