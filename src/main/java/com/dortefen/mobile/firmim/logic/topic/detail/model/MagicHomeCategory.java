/*
 * Parcelable category record holding an id, name, sort value and creation time. It is filled
 * through setters or rebuilt from a Parcel via CREATOR. writeToParcel and the Parcel constructor
 * must keep the same order: string, string, int, string. Any mismatch shifts values into the wrong
 * fields.
 */
package com.dortefen.mobile.firmim.logic.topic.detail.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 魔法主页分类
 */
public class MagicHomeCategory implements Parcelable {

    /**
     * 分类id
     */
    public String id;

    /**
     * 分类名称
     */
    public String name;

    /**
     * 排序值
     */
    public int sortNumber;

    /**
     * 分类创建时间
     */
    public String createdTime;

    /**
     * Leaves the strings null and sortNumber 0 until the setters run.
     */
    public  MagicHomeCategory(){}



    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    @Override
    public String toString() {
        return "MagicHomeCategory{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", sortNumber=" + sortNumber +
                ", createdTime='" + createdTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(sortNumber);
        dest.writeString(createdTime);
    }

    /**
     * The framework calls createFromParcel to restore one instance and newArray to size typed
     * arrays.
     */
    public static final Creator<MagicHomeCategory> CREATOR = new Creator<MagicHomeCategory>() {
        @Override
        public MagicHomeCategory createFromParcel(Parcel in) {
            return new MagicHomeCategory(in);
        }

        @Override
        public MagicHomeCategory[] newArray(int size) {
            return new MagicHomeCategory[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    public MagicHomeCategory(Parcel dest){
            id = dest.readString();
        name = dest.readString();
        sortNumber = dest.readInt();
        createdTime = dest.readString();
    }
}
