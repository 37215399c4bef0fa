/*
 * Records who took whose red packet and moves it through a Parcel. It writes five strings and then
 * the inherited imUser, and reads them back in one order. getMessageDigest reuses getMessage, so
 * the preview and the chat line come from the same code and the same two names. The ids are
 * carried but not used in that text.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.user.IMUser;

/**
 * Notice that a red packet was taken: the packet, its sender and the receiver.
 */
public class IMessageRedPacketReceiveBody extends IMessageBody {
    private String redpacketId;
    private String senderId;
    private String senderName;
    private String receiverId;
    private String receiverName;

    public IMessageRedPacketReceiveBody() {
    }

    protected IMessageRedPacketReceiveBody(Parcel in) {
        // Reads must follow writeToParcel's order, since the Parcel has no field names. Swapping
        // senderName and receiverName on one side alone would silently swap them in the text.
        redpacketId = in.readString();
        senderId = in.readString();
        senderName = in.readString();
        receiverId = in.readString();
        receiverName = in.readString();
        imUser = in.readParcelable(IMUser.class.getClassLoader());
    }

    @Override
    protected void setBodyType() {
        bodyType = "MIS:RedpackReceive";
    }

    @Override
    protected String getMessageDigest() {
        // Delegating keeps the preview equal to the chat line, so any change to getMessage changes
        // both.
        return getMessage();
    }

    public String getRedpacketId() {
        return redpacketId;
    }

    public void setRedpacketId(String redpacketId) {
        this.redpacketId = redpacketId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    /**
     * The line the chat shows: "<receiver>领取了<sender>的红包".
     */
    public String getMessage() {
        // Each null name becomes "" rather than "null". For example, receiverName "Finance" with a
        // null senderName gives "Finance领取了的红包".
        return (receiverName == null ? "" : receiverName) + "领取了" + (senderName == null ? "" : senderName) + "的红包";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(redpacketId);
        dest.writeString(senderId);
        dest.writeString(senderName);
        dest.writeString(receiverId);
        dest.writeString(receiverName);
        dest.writeParcelable(imUser, flags);
    }

    /**
     * Android needs this exact field name to rebuild the body from a Parcel.
     */
    public static final Creator<IMessageRedPacketReceiveBody> CREATOR = new Creator<IMessageRedPacketReceiveBody>() {
        @Override
        public IMessageRedPacketReceiveBody createFromParcel(Parcel source) {
            return new IMessageRedPacketReceiveBody(source);
        }

        @Override
        public IMessageRedPacketReceiveBody[] newArray(int size) {
            return new IMessageRedPacketReceiveBody[size];
        }
    };
}
