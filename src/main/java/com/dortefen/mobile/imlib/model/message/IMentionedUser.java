/*
 * Describes one mentioned user: id and source, a read flag, the start and end positions of the
 * mention in the text, a display name and an extension string. There are two serial forms: the
 * JSON pair carries only id, source and read flag, while the parcel form carries all seven fields.
 * Equality and hashing cover every field except the read flag.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class IMentionedUser implements Parcelable {
    private String userId;
    private int userSource;
    private boolean isRead;
    private int startPosition;
    private int endPosition;
    // 用来保存要显示的用户名
    private String name;
    private String extension;

    public IMentionedUser() {
    }

    public void decode(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Missing keys give the org.json defaults: an empty string for userId, 0 for
            // userSource and false for isRead.
            userId = jsonObject.optString("userId");
            userSource = jsonObject.optInt("userSource");
            isRead = jsonObject.optBoolean("isRead");
        }
    }

    /**
     * Positions, name and extension are left out, so a user rebuilt from this JSON has them at
     * their defaults.
     */
    public void encode(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            jsonObject.put("userId", userId);
            jsonObject.put("userSource", userSource);
            jsonObject.put("isRead", isRead);
        }
    }

    public int getEndPosition() {
        return endPosition;
    }

    public String getExtension() {
        return extension;
    }

    public String getName() {
        return name;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserSource() {
        return userSource;
    }

    public boolean isNotContainsAll() {
        // Returns false for a null or empty name and for any name containing the everyone marker,
        // e.g. "@所有人"; "@Tom" gives true.
        String allName = "所有人";
        return !TextUtils.isEmpty(name) && !name.contains(allName);
    }

    public boolean isRead() {
        return isRead;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserSource(int userSource) {
        this.userSource = userSource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeInt(this.userSource);
        dest.writeInt(this.startPosition);
        dest.writeInt(this.endPosition);
        dest.writeString(this.name);
        dest.writeString(this.extension);
        // The boolean goes last as one byte, 1 or 0; the constructor below must read the fields in
        // exactly this order.
        dest.writeByte(this.isRead ? (byte) 1 : (byte) 0);
    }

    protected IMentionedUser(Parcel in) {
        this.userId = in.readString();
        this.userSource = in.readInt();
        this.startPosition = in.readInt();
        this.endPosition = in.readInt();
        this.name = in.readString();
        this.extension = in.readString();
        // Any nonzero byte reads as true.
        this.isRead = in.readByte() != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IMentionedUser that = (IMentionedUser) o;
        // isRead is left out of both equals and hashCode, so changing a user's read state alters
        // neither its equality nor its hash, and it stays findable in hash-based collections.
        return Objects.equals(userId, that.userId) &&
                userSource == that.userSource &&
                startPosition == that.startPosition &&
                endPosition == that.endPosition &&
                Objects.equals(name, that.name) &&
                Objects.equals(extension, that.extension);
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, userSource, startPosition, endPosition, name, extension);
    }

    public static final Creator<IMentionedUser> CREATOR = new Creator<IMentionedUser>() {
        @Override
        public IMentionedUser createFromParcel(Parcel source) {
            return new IMentionedUser(source);
        }

        @Override
        public IMentionedUser[] newArray(int size) {
            return new IMentionedUser[size];
        }
    };
}
