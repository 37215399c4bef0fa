/*
 * Moves a meeting card between components as a Parcel. It carries the nine string fields from
 * BaseMeetingCardBody, then the mention info, then the inherited imUser. writeToParcel writes them
 * and the Parcel constructor reads them back in the same order.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcel;

import com.dortefen.mobile.imlib.model.user.IMUser;

/**
 * Meeting card body ("MIS:BlendCardNew"): the meeting fields of BaseMeetingCardBody.
 */
public class IMessageMeetingCardBody extends BaseMeetingCardBody {

    public IMessageMeetingCardBody() {
    }

    protected IMessageMeetingCardBody(Parcel in) {
        // The read order here must match writeToParcel field for field, because the strings carry
        // no names. A new field has to go in at the same position in both methods.
        title = in.readString();
        headerImage = in.readString();
        detailContent = in.readString();
        eventTitle = in.readString();
        eventURL = in.readString();
        meetingId = in.readString();
        meetingTitle = in.readString();
        meetingDate = in.readString();
        meetingDetail = in.readString();
        // readParcelable returns null when null was written, so a card without mentions comes back
        // with a null iMentionedInfo.
        iMentionedInfo = in.readParcelable(IMentionedInfo.class.getClassLoader());
        imUser = in.readParcelable(IMUser.class.getClassLoader());
    }

    @Override
    protected void setBodyType() {
        bodyType = "MIS:BlendCardNew";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(headerImage);
        dest.writeString(detailContent);
        dest.writeString(eventTitle);
        dest.writeString(eventURL);
        dest.writeString(meetingId);
        dest.writeString(meetingTitle);
        dest.writeString(meetingDate);
        dest.writeString(meetingDetail);
        dest.writeParcelable(iMentionedInfo, flags);
        dest.writeParcelable(imUser, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the exact name CREATOR when it unparcels. Renaming it breaks
     * reading the body back.
     */
    public static final Creator<IMessageMeetingCardBody> CREATOR = new Creator<IMessageMeetingCardBody>() {
        @Override
        public IMessageMeetingCardBody createFromParcel(Parcel source) {
            return new IMessageMeetingCardBody(source);
        }

        @Override
        public IMessageMeetingCardBody[] newArray(int size) {
            return new IMessageMeetingCardBody[size];
        }
    };
}
