/*
 * Holds a red packet message's id, kind, blessing and opened flag. It moves them, plus the
 * inherited imUser, through a Parcel in one fixed order. getMessageDigest builds the preview from
 * the blessing.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.mobile.imlib.model.user.IMUser;

/**
 * Red packet body: its id, kind, blessing, and whether this user has opened it.
 */
public class IMessageRedPacketBody extends IMessageBody {
    /**
     * Parcelled as an int; this class puts no range on it.
     */
    private int redpackType;
    private String redPacketId;
    private String blessing;
    /**
     * A local opened flag. It is parcelled with the other fields, so a copy passed between
     * components keeps it.
     */
    private boolean checked;

    public IMessageRedPacketBody() {
    }

    protected IMessageRedPacketBody(Parcel in) {
        redpackType = in.readInt();
        redPacketId = in.readString();
        blessing = in.readString();
        // checked travels as an int, with 1 meaning opened; any other value reads as not opened.
        checked = in.readInt() == 1;
        imUser = in.readParcelable(IMUser.class.getClassLoader());
    }

    @Override
    protected void setBodyType() {
        bodyType = "MIS:RedPacket";
    }

    @Override
    protected String getMessageDigest() {
        // Example: the blessing "Good luck" gives "[红包]Good luck", and a null blessing gives
        // "[红包]".
        return "[红包]" + (blessing == null ? "" : blessing);
    }

    public int getRedpackType() {
        return redpackType;
    }

    public void setRedpackType(int redpackType) {
        this.redpackType = redpackType;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public void setRedPacketId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public String getBlessing() {
        return blessing;
    }

    public void setBlessing(String blessing) {
        this.blessing = blessing;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: type, id, blessing, flag, then
        // imUser.
        dest.writeInt(redpackType);
        dest.writeString(redPacketId);
        dest.writeString(blessing);
        dest.writeInt(checked ? 1 : 0);
        dest.writeParcelable(imUser, flags);
    }

    public static final Creator<IMessageRedPacketBody> CREATOR = new Creator<IMessageRedPacketBody>() {
        @Override
        public IMessageRedPacketBody createFromParcel(Parcel source) {
            return new IMessageRedPacketBody(source);
        }

        @Override
        public IMessageRedPacketBody[] newArray(int size) {
            return new IMessageRedPacketBody[size];
        }
    };
}
