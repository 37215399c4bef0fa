/*
 * One conversation-list item that implements IConListItem for display and Parcelable for transfer.
 * Its public fields are set directly or copied from a local IConversation by supplyInfoByLoaclCon.
 * isShieldUnread computes its answer from those fields unless the item is the MIS_Function
 * channel.
 */
package com.dortefen.mobile.imlib.model.conversation.top;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.imlib.model.conversation.IConversation;

public class ConListTopItem implements IConListItem, Parcelable {
    public String id;
    public String avatar;
    public String name;
    public int type;
    public int nuRead;
    public boolean isShield;
    public boolean isShieldUnread;
    public boolean isAt;

    public ConListTopItem() {
    }

    @Override
    public String getAvter() {
        return avatar;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Joins id and type, so id u42 with type 3 gives u42@3, and equal ids of different types stay
     * distinct.
     */
    public String getReqId() {
        return id + "@" + type;
    }

    @Override
    public int getUnread() {
        return nuRead;
    }

    @Override
    public boolean isAt() {
        return isAt;
    }

    @Override
    public boolean isShield() {
        return isShield;
    }

    @Override
    public boolean isShieldUnread() {
        // The MIS_Function channel reports its stored flag. Any other item counts only when it is
        // shielded and has unread messages, so shielded with 2 unread is true and shielded with 0
        // unread is false.
        if (getId().equals("MIS_Function")) {
            return isShieldUnread;
        }
        return isShield() && getUnread() > 0;
    }

    /**
     * Expects a non-null conversation with a non-null from-user. It leaves id and type unchanged,
     * and isAt becomes true once the mention count is above zero.
     */
    public void supplyInfoByLoaclCon(IConversation iConversation) {
        isShield = iConversation.isShield();
        isShieldUnread = iConversation.isHaveShieldUnRead();
        nuRead = iConversation.getUnReadMessageCount();
        isAt = iConversation.getMentionCount() > 0;
        avatar = iConversation.getFromUser().portraituri;
        name = iConversation.getFromUser().username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.avatar);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeInt(this.nuRead);
        // Each boolean is written as one byte and read back with != 0, and the Parcel constructor
        // must read the fields in exactly this order.
        dest.writeByte(this.isShield ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShieldUnread ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAt ? (byte) 1 : (byte) 0);
    }

    protected ConListTopItem(Parcel in) {
        this.id = in.readString();
        this.avatar = in.readString();
        this.name = in.readString();
        this.type = in.readInt();
        this.nuRead = in.readInt();
        this.isShield = in.readByte() != 0;
        this.isShieldUnread = in.readByte() != 0;
        this.isAt = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ConListTopItem> CREATOR = new Parcelable.Creator<ConListTopItem>() {
        @Override
        public ConListTopItem createFromParcel(Parcel source) {
            return new ConListTopItem(source);
        }

        @Override
        public ConListTopItem[] newArray(int size) {
            return new ConListTopItem[size];
        }
    };
}
