/*
 * Holds a user identity as an id and source pair that can travel in an Android Parcel and is
 * compared by value on both fields.
 */
package com.dortefen.wchat.lib.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.dortefen.wchat.lib.WChatClient;

public class Pair implements Parcelable {
    public String id;
    public int source;

    public Pair() {
    }

    public Pair(@NonNull String id, @IntRange(from = 0) int source) {
        this.id = id;
        this.source = source;
    }

    /**
     * Reads the current login user's id and source from the WChatClient connection service each
     * time it is called.
     */
    public static Pair createLoginUser() {
        String id = WChatClient.getConnectionService().getUserId();
        int source = WChatClient.getConnectionService().getSource();
        return new Pair(id, source);
    }

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof Pair)) return false;

        Pair pair = (Pair) obj;

        // TextUtils.equals lets two null ids match, and hashCode maps a null id to 0, which keeps
        // the two methods consistent.
        return TextUtils.equals(pair.id, this.id)
                && pair.source == this.source;
    }

    @Override
    public int hashCode() {
        return ((id==null) ? 0 : id.hashCode()) ^ source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, id then source, must match the read order in Pair(Parcel).
        dest.writeString(this.id);
        dest.writeInt(this.source);
    }

    protected Pair(Parcel in) {
        this.id = in.readString();
        this.source = in.readInt();
    }

    public static final Creator<Pair> CREATOR = new Creator<Pair>() {
        @Override
        public Pair createFromParcel(Parcel source) {
            return new Pair(source);
        }

        @Override
        public Pair[] newArray(int size) {
            return new Pair[size];
        }
    };
}
