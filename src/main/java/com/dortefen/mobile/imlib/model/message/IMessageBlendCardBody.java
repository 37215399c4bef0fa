/*
 * Implements the parcel form of the meeting card body. It writes the nine inherited card strings,
 * then the mention info, the user, the digest and the body type held by the base body.
 * writeToParcel, the Parcel constructor and readFromParcel share one field order, so a field added
 * to one must go at the same place in the other two.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.mobile.imlib.model.user.IMUser;

/**
 * 功能描述：混合卡片消息
 */
public class IMessageBlendCardBody extends BaseMeetingCardBody implements Parcelable {

    public IMessageBlendCardBody() {
    }

    /**
     * Refills an existing instance from a parcel, in the same order as the constructor below.
     */
    public void readFromParcel(Parcel in) {
        this.title = in.readString();
        this.headerImage = in.readString();
        this.detailContent = in.readString();

        this.eventTitle = in.readString();
        this.eventURL = in.readString();

        this.meetingId = in.readString();
        this.meetingTitle = in.readString();
        this.meetingDate = in.readString();
        this.meetingDetail = in.readString();

        // Both nested objects are rebuilt through their own CREATORs found with the given class
        // loaders; a null written here comes back null.
        this.iMentionedInfo = in.readParcelable(IMentionedInfo.class.getClassLoader());
        this.imUser = in.readParcelable(IMUser.class.getClassLoader());
        this.digest = in.readString();
        // The tag read here overwrites whatever bodyType held before, so a round trip keeps the
        // tag that was written.
        this.bodyType = in.readString();
    }

    @Override
    protected void setBodyType() {
        bodyType = "MIS:BlendCard";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.headerImage);
        dest.writeString(this.detailContent);

        dest.writeString(this.eventTitle);
        dest.writeString(this.eventURL);

        dest.writeString(this.meetingId);
        dest.writeString(this.meetingTitle);
        dest.writeString(this.meetingDate);
        dest.writeString(this.meetingDetail);

        // The flags are forwarded to the nested objects' own writeToParcel.
        dest.writeParcelable(this.iMentionedInfo, flags);
        dest.writeParcelable(this.imUser, flags);
        dest.writeString(this.digest);
        dest.writeString(this.bodyType);
    }

    protected IMessageBlendCardBody(Parcel in) {
        this.title = in.readString();
        this.headerImage = in.readString();
        this.detailContent = in.readString();

        this.eventTitle = in.readString();
        this.eventURL = in.readString();

        this.meetingId = in.readString();
        this.meetingTitle = in.readString();
        this.meetingDate = in.readString();
        this.meetingDetail = in.readString();

        this.iMentionedInfo = in.readParcelable(IMentionedInfo.class.getClassLoader());
        this.imUser = in.readParcelable(IMUser.class.getClassLoader());
        this.digest = in.readString();
        // Assigned after the superclass constructors have run, so this value replaces any body
        // type they set.
        this.bodyType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected String getMessageDigest() {
        // Overrides with the same label the base class returns.
        return "[视频会议邀请]";
    }

    public static final Parcelable.Creator<IMessageBlendCardBody> CREATOR = new Parcelable.Creator<IMessageBlendCardBody>() {
        @Override
        public IMessageBlendCardBody createFromParcel(Parcel source) {
            return new IMessageBlendCardBody(source);
        }

        @Override
        public IMessageBlendCardBody[] newArray(int size) {
            return new IMessageBlendCardBody[size];
        }
    };
}
