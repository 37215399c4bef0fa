/*
 * Holds a shared personal contact card: user id, avatar URL, name and phone. make copies these
 * from an IMUser, setBodyType tags the body "MIS:PersonalCardMsg", and the digest is a fixed card
 * label. Parceling writes the four strings and then the inherited imUser, and the Parcel
 * constructor reads them back in that same order.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.user.IMUser;

/**
 * 个人名片消息body
 *
 */
public class IMessageCardBody extends IMessageBody implements Parcelable {

    private String userId;

    /**
     * user avatar url
     */
    private String avatar;

    /**
     * user name
     */
    private String name;

    /**
     * user phone number
     */
    private String phone;

    @Override
    protected void setBodyType() {
        bodyType = "MIS:PersonalCardMsg";
    }

    @Override
    protected String getMessageDigest() {
        return "[个人名片]";
    }

    /**
     * 从{@link IMUser}中构建IMessageCardBody
     */
    public static IMessageCardBody make(IMUser user) {
        // A null user yields a null body rather than an empty card, so callers must check the
        // result.
        if (user == null) {
            return null;
        }

        IMessageCardBody cardBody = new IMessageCardBody();
        // Field mapping: id to userId, username to name, mobile to phone, portraituri to avatar;
        // nothing else from the user is kept.
        cardBody.setUserId(user.id);
        cardBody.setName(user.username);
        cardBody.setPhone(user.mobile);
        cardBody.setAvatar(user.portraituri);
        return cardBody;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public IMessageCardBody() {
    }

    public static final Creator<IMessageCardBody> CREATOR = new Creator<IMessageCardBody>() {
        @Override
        public IMessageCardBody createFromParcel(Parcel source) {
            return new IMessageCardBody(source);
        }

        @Override
        public IMessageCardBody[] newArray(int size) {
            return new IMessageCardBody[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.avatar);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        // imUser is inherited from IMessageBody; it is written last and read back with IMUser's
        // class loader, so any new field must go on the same side of it in both methods.
        dest.writeParcelable(this.imUser, flags);
    }

    protected IMessageCardBody(Parcel in) {
        this.userId = in.readString();
        this.avatar = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.imUser = in.readParcelable(IMUser.class.getClassLoader());
    }
}
