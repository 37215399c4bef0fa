/*
 * Carries one participant of a schedule book between Android components as a Parcelable. Identity
 * for equals and hashCode is only the pair userName and userId. That makes a HashSet of
 * participants drop entries that differ only in id, role, portrait or authority. editAuthority is
 * kept as text and read as a number through getIntEditAuthority. writeToParcel and the Parcel
 * constructor must list the fields in the same order.
 */
package com.dortefen.mis.schedule.model.book;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

public class BookParticipant implements Parcelable {
    public String id;
    public String userName;
    public String userId;
    public String userPortrait;
    public int userRole;
    public String editAuthority;
    public String userRealName;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BookParticipant that = (BookParticipant) o;
        return Objects.equals(userName, that.userName) &&
                Objects.equals(userId, that.userId);
    }

    /**
     * Falls back to 1 for null, empty or non-numeric text: "3" gives 3, "" gives 1, "x" prints a
     * stack trace and gives 1.
     */
    public int getIntEditAuthority() {
        if (TextUtils.isEmpty(editAuthority)) {
            return 1;
        } else {
            try {
                return Integer.parseInt(editAuthority);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return 1;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(userName, userId);
    }

    @Override
    public String toString() {
        return "{" +
                "\"id\":\"" + id + '\"' +
                ",\"userOaName\":\"" + userName + '\"' +
                ",\"userId\":\"" + userId+'\"' +
                ",\"userRole\":" + userRole +
                ",\"userRealname\":\"" + userRealName + '\"' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.userPortrait);
        dest.writeInt(this.userRole);
        dest.writeString(this.editAuthority);
        dest.writeString(this.userRealName);
    }

    public BookParticipant() {
    }

    protected BookParticipant(Parcel in) {
        this.userName = in.readString();
        this.id = in.readString();
        this.userId = in.readString();
        this.userPortrait = in.readString();
        this.userRole = in.readInt();
        this.editAuthority = in.readString();
        this.userRealName = in.readString();
    }

    public static final Creator<BookParticipant> CREATOR = new Creator<BookParticipant>() {
        @Override
        public BookParticipant createFromParcel(Parcel source) {
            return new BookParticipant(source);
        }

        @Override
        public BookParticipant[] newArray(int size) {
            return new BookParticipant[size];
        }
    };
}
