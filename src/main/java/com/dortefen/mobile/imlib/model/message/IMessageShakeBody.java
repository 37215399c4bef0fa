/*
 * Holds a shake message's sender name and time. It moves them and the inherited imUser through a
 * Parcel in the same order each way. Its preview text is fixed.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.user.IMUser;

/**
 * Shake (nudge) body: who shook and when.
 */
public class IMessageShakeBody extends IMessageBody {
    private String userName;
    /**
     * Kept as a raw long; this class applies no unit to it.
     */
    private long sendTime;

    public IMessageShakeBody() {
    }

    protected IMessageShakeBody(Parcel in) {
        userName = in.readString();
        // Read with readLong because writeToParcel writes a long here. Reading an int instead
        // would shift imUser.
        sendTime = in.readLong();
        imUser = in.readParcelable(IMUser.class.getClassLoader());
    }

    @Override
    protected void setBodyType() {
        bodyType = "MIS:ShakeMsg";
    }

    @Override
    protected String getMessageDigest() {
        // Returns the same text whatever userName and sendTime hold, so the preview never names
        // who shook.
        return "[抖一抖]";
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeLong(sendTime);
        dest.writeParcelable(imUser, flags);
    }

    public static final Creator<IMessageShakeBody> CREATOR = new Creator<IMessageShakeBody>() {
        @Override
        public IMessageShakeBody createFromParcel(Parcel source) {
            return new IMessageShakeBody(source);
        }

        @Override
        public IMessageShakeBody[] newArray(int size) {
            return new IMessageShakeBody[size];
        }
    };
}
