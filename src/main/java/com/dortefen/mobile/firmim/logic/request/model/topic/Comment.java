/*
 * A plain data holder that Parcelable lets pass between pages inside an Intent or a Bundle.
 */
package com.dortefen.mobile.firmim.logic.request.model.topic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One comment on a topic, as the comment list and a topic's latest comment carry it.
 */
public class Comment implements Parcelable {

    public String id;
    public String realName;
    public String headPicture;
    public String content;
    public String time;
    public int praiseNum;
    public int replyNum;

    public Comment() {
    }

    /**
     * The fields must be read in exactly the order writeToParcel writes them, because a parcel
     * carries no field names.
     */
    protected Comment(Parcel in) {
        id = in.readString();
        realName = in.readString();
        headPicture = in.readString();
        content = in.readString();
        time = in.readString();
        praiseNum = in.readInt();
        replyNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(realName);
        dest.writeString(headPicture);
        dest.writeString(content);
        dest.writeString(time);
        dest.writeInt(praiseNum);
        dest.writeInt(replyNum);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR in order to rebuild instances and arrays.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
