/*
 * Describes a schedule book with its owner, color, access limit, roles and participants, and makes
 * it Parcelable. Only the fields written in writeToParcel survive a parcel round trip. A book
 * rebuilt from a Parcel therefore has null participants, isSelected false and showKaoqin at its
 * field default of 1.
 */
package com.dortefen.mis.schedule.model.book;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ScheduleBook implements Parcelable {

   public String name;
   public String id;
   public int type;
   public String description;
   public String color;
   public int authorityLimit;
   public String ownerId;
   public String ownerOaName;
   public String ownerRealname;
   public String ownerPortrait;
   public boolean hasSubscribed;
   public int isDefault;
   public int userRole;
   public int currentUserRole;
   /**
    * Not written to the parcel, so a book read back from one has this as null.
    */
   public ArrayList<BookParticipant> participants;
   /**
    * Starts at 1 for every new instance; the Parcel constructor does not read it, so it stays 1
    * there too.
    */
   public int showKaoqin = 1;
   public int dataSource = 0;
   /**
    * Not parceled; a rebuilt book is always unselected.
    */
   public boolean isSelected;


    public ScheduleBook() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.description);
        dest.writeString(this.color);
        dest.writeInt(this.authorityLimit);
        dest.writeString(this.ownerId);
        dest.writeString(this.ownerOaName);
        dest.writeString(this.ownerRealname);
        dest.writeString(this.ownerPortrait);
        // The boolean goes out as one byte, 1 or 0, since it is read back with readByte.
        dest.writeByte(this.hasSubscribed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isDefault);
        dest.writeInt(this.userRole);
        dest.writeInt(this.currentUserRole);
        dest.writeInt(this.dataSource);
    }

    protected ScheduleBook(Parcel in) {
        this.name = in.readString();
        this.id = in.readString();
        this.type = in.readInt();
        this.description = in.readString();
        this.color = in.readString();
        this.authorityLimit = in.readInt();
        this.ownerId = in.readString();
        this.ownerOaName = in.readString();
        this.ownerRealname = in.readString();
        this.ownerPortrait = in.readString();
        // Any nonzero byte reads as true.
        this.hasSubscribed = in.readByte() != 0;
        this.isDefault = in.readInt();
        this.userRole = in.readInt();
        this.currentUserRole = in.readInt();
        this.dataSource = in.readInt();
    }

    public static final Creator<ScheduleBook> CREATOR = new Creator<ScheduleBook>() {
        @Override
        public ScheduleBook createFromParcel(Parcel source) {
            return new ScheduleBook(source);
        }

        @Override
        public ScheduleBook[] newArray(int size) {
            return new ScheduleBook[size];
        }
    };
}
