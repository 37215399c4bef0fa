/*
 * Holds one participant's contact details, exposes them through the IContact getters, and can be
 * copied from any IContact, from another AttendeeModel, or rebuilt from a Parcel. Equality and
 * hashing use userId only, so two entries with the same userId count as the same participant even
 * if their other fields differ. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.dortefen.mis.schedule.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dortefen.mobile.router_base.addressbook.IContact;
import com.dortefen.mobile.router_base.addressbook.ItemType;

/**
 * 参与者
 */
public class AttendeeModel implements IContact {

    public String id = "";
    public String userId = "";
    public String oaName = "";
    public String headUrl = "";
    public String name = "";
    public String acceptResult = "";
    public String deptId = "";
    public int gender = 0;
    /**
     * size starts at 1 and userRole at 2; the IContact copy constructor always sets userRole to 2
     * whatever the source holds.
     */
    public int size = 1;
    public int userRole = 2;

    /**
     * 通讯录聊天项类型
     */
    public int roleType = ItemType.CONTACT.ordinal();

    public AttendeeModel() {
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument fails instanceof, so equals(null) returns false.
        if (!(obj instanceof AttendeeModel)) {
            return false;
        }
        String userId = ((AttendeeModel) obj).userId;
        // TextUtils.equals treats two null userIds as equal, so two instances restored from a
        // parcel with null userId compare equal.
        return TextUtils.equals(userId, this.userId);
    }

    @Override
    public int hashCode() {
        // Hashes the same field equals compares, keeping the two consistent; a null userId hashes
        // to 0.
        return userId == null ? 0 : userId.hashCode();
    }

    @Override
    public Object extra() {
        return null;
    }

    @Override
    public Object getModel() {
        return null;
    }

    @Override
    public String getId() {
        // Returns userId, not the separate id field; id is filled only by the AttendeeModel copy
        // constructor and the parcel.
        return userId;
    }

    @Override
    public String getHeadUrl() {
        return headUrl;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getStatus() {
        return acceptResult;
    }

    @Override
    public int getGender() {
        return gender;
    }

    @Override
    public String getDeptId() {
        return deptId;
    }

    @Override
    public String getOaName() {
        return oaName;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public int getType() {
        return roleType;
    }

    public int getUserRole() {
        return userRole;
    }


    /**
     * isGroup is carried through the parcel but neither copy constructor copies it, so copies
     * start with "".
     */
    public String isGroup = "";

    public String getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(String str) {
        this.isGroup = str;
    }


    /**
     * id stays "" and isGroup stays "", because IContact exposes no getter that maps to them here.
     */
    public AttendeeModel(IContact contact) {
        this.userId = contact.getId();

        this.size = contact.getSize();
        this.userRole = 2;
        this.headUrl = contact.getHeadUrl();
        this.name = contact.getName();
        this.acceptResult = contact.getStatus();
        this.gender = contact.getGender();
        this.deptId = contact.getDeptId();
        this.oaName = contact.getOaName();
        this.roleType = contact.getType();
    }

    /**
     * Copies id directly but not isGroup.
     */
    public AttendeeModel(AttendeeModel user) {
        this.id = user.id;
        this.userId = user.getId();

        this.size = user.getSize();
        this.userRole = user.getUserRole();
        this.headUrl = user.getHeadUrl();
        this.name = user.getName();
        this.acceptResult = user.getStatus();
        this.gender = user.getGender();
        this.deptId = user.getDeptId();
        this.oaName = user.getOaName();
        this.roleType = user.getType();
    }


    /////////////////////////// Parcelable ////////////////////////////////
    public AttendeeModel(Parcel in) {
        // Reads seven strings, then four ints, then isGroup, matching writeToParcel field for
        // field; a mismatch would shift every later value.
        this.id = in.readString();
        this.userId = in.readString();
        this.oaName = in.readString();
        this.name = in.readString();
        this.headUrl = in.readString();
        this.acceptResult = in.readString();
        this.deptId = in.readString();
        this.gender = in.readInt();
        this.size = in.readInt();
        this.userRole = in.readInt();
        this.roleType = in.readInt();
        this.isGroup = in.readString();
    }

    public static final Parcelable.Creator<AttendeeModel> CREATOR = new Parcelable.Creator<AttendeeModel>() {
        @Override
        public AttendeeModel createFromParcel(Parcel in) {
            return new AttendeeModel(in);
        }

        @Override
        public AttendeeModel[] newArray(int size) {
            return new AttendeeModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format that the Parcel constructor depends on.
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.oaName);
        dest.writeString(this.name);
        dest.writeString(this.headUrl);
        dest.writeString(this.acceptResult);
        dest.writeString(this.deptId);
        dest.writeInt(this.gender);
        dest.writeInt(this.size);
        dest.writeInt(this.userRole);
        dest.writeInt(this.roleType);
        dest.writeString(this.isGroup);
    }


    /////////////////////////// Parcelable ////////////////////////////////

}
