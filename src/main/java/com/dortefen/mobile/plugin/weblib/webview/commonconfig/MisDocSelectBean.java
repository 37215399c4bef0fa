/*
 * Represents one picked user, group or department as an IContact so it can pass through the
 * address-book contact interface and across a Parcel. Only four strings are stored. The remaining
 * IContact methods return fixed values or reuse those strings: the id is selectId, the OA name is
 * name, and the head URL is avator. getType maps selectType to an ItemType ordinal. Equality and
 * hash depend on selectId alone, so two beans with the same id but different names count as one
 * entry in a set.
 */
package com.dortefen.mobile.plugin.weblib.webview.commonconfig;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dortefen.mobile.router_base.addressbook.IContact;
import com.dortefen.mobile.router_base.addressbook.ItemType;

import java.util.Objects;

public class MisDocSelectBean implements IContact, Parcelable {

    public String selectId = "";
    public String name = "";
    public String avator = "";
    public String selectType = "";


    /**
     * Reads the four strings in the order writeToParcel writes them.
     */
    protected MisDocSelectBean(Parcel in) {
        selectId = in.readString();
        name = in.readString();
        avator = in.readString();
        selectType = in.readString();
    }

    public static final Creator<MisDocSelectBean> CREATOR = new Creator<MisDocSelectBean>() {
        @Override
        public MisDocSelectBean createFromParcel(Parcel in) {
            return new MisDocSelectBean(in);
        }

        @Override
        public MisDocSelectBean[] newArray(int size) {
            return new MisDocSelectBean[size];
        }
    };

    public String getSelectId() {
        return selectId;
    }

    public void setSelectId(String selectId) {
        this.selectId = selectId;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getSelectType() {
        return selectType;
    }

    public void setSelectType(String selectType) {
        this.selectType = selectType;
    }


    /**
     * The order must match the Parcel constructor: selectId, name, avator, selectType.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(selectId);
        dest.writeString(name);
        dest.writeString(avator);
        dest.writeString(selectType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always 1, because each bean stands for one selected entry.
     */
    @Override
    public int getSize() {
        return 1;
    }

    @Override
    public String getStatus() {
        return "";
    }

    @Override
    public String getDeptId() {
        return "";
    }

    @Override
    public String getId() {
        return selectId;
    }

    @Override
    public String getOaName() {
        return name;
    }

    /**
     * Null or empty gives CONTACT. "group" gives GROUP and "department" gives DEPT. "user" and any
     * other value, for example "team", give CONTACT. Matching is case-sensitive, so "Group" also
     * gives CONTACT.
     */
    @Override
    public int getType() {
        if (TextUtils.isEmpty(selectType)) {
            return ItemType.CONTACT.ordinal();
        }
        switch (selectType) {
            case "group":
                return ItemType.GROUP.ordinal();
            case "department":
                return ItemType.DEPT.ordinal();
            case "user":
                return ItemType.CONTACT.ordinal();
        }
        return ItemType.CONTACT.ordinal();
    }

    @Override
    public String getHeadUrl() {
        return avator;
    }

    @Override
    public int getGender() {
        return 0;
    }

    @Override
    public Object getModel() {
        return null;
    }

    @Override
    public Object extra() {
        return null;
    }


    /**
     * Compares selectId only. The instanceof check also makes a null argument return false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MisDocSelectBean)) {
            return false;
        }
        MisDocSelectBean that = (MisDocSelectBean) o;
        return this.selectId.equals(that.selectId);
    }


    /**
     * Hashes the same single field equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(selectId);
    }

}
