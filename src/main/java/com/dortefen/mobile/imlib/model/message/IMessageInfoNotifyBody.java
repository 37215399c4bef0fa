/*
 * Carries a system notification with a message text and a free-form extra string. setBodyType sets
 * its body type and the digest is a fixed system-message label; writeToParcel writes message,
 * extra and the inherited imUser, and the Parcel constructor reads them back in that order.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.user.IMUser;

/**
 * 系统信息通知消息，消息类型bodyType为"info_notify"
 */
public class IMessageInfoNotifyBody extends IMessageBody implements Parcelable {
    private String message;//提示信息
    /**
     * Protected, unlike message, so subclasses can read and set it directly.
     */
    protected String extra;//附加信息

    @Override
    protected void setBodyType() {
        bodyType = "info_notify";
    }

    @Override
    protected String getMessageDigest() {
        return "[系统消息]";
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public IMessageInfoNotifyBody() {
    }

    public static final Creator<IMessageInfoNotifyBody> CREATOR = new Creator<IMessageInfoNotifyBody>() {
        @Override
        public IMessageInfoNotifyBody createFromParcel(Parcel source) {
            return new IMessageInfoNotifyBody(source);
        }

        @Override
        public IMessageInfoNotifyBody[] newArray(int size) {
            return new IMessageInfoNotifyBody[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeString(this.extra);
        dest.writeParcelable(this.imUser, flags);
    }

    protected IMessageInfoNotifyBody(Parcel in) {
        this.message = in.readString();
        this.extra = in.readString();
        // imUser belongs to IMessageBody and is restored with IMUser's class loader; it must stay
        // last on both sides.
        this.imUser = in.readParcelable(IMUser.class.getClassLoader());
    }
}
