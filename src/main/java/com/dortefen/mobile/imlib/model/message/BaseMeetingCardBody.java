/*
 * Holds the nine text fields of a meeting card message body behind plain getters and setters.
 * Parceling is left to subclasses, which read and write these protected fields directly in their
 * own fixed order. A fixed digest label stands for the message wherever a short summary is needed.
 */
package com.dortefen.mobile.imlib.model.message;

import android.os.Parcelable;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;

/**
 * Declared abstract, so instances come only from subclasses; the blend card subclass supplies
 * writeToParcel, describeContents and its CREATOR.
 */
public abstract class BaseMeetingCardBody extends IMessageBody implements Parcelable {
    /**
     * Protected rather than private so subclass parcel code can assign each field directly instead
     * of going through the setters.
     */
    protected String title;
    protected String headerImage;
    protected String detailContent;
    protected String eventTitle;
    protected String eventURL;
    protected String meetingId;
    protected String meetingTitle;
    protected String meetingDate;
    protected String meetingDetail;
    
    public String getDetailContent() { return detailContent; }
    
    public String getEventTitle() { return eventTitle; }
    
    public String getEventURL() { return eventURL; }
    
    public String getHeaderImage() { return headerImage; }
    
    public String getMeetingDate() { return meetingDate; }
    
    public String getMeetingDetail() { return meetingDetail; }
    
    public String getMeetingId() { return meetingId; }
    
    public String getMeetingTitle() { return meetingTitle; }
    
    public String getTitle() { return title; }
    
    public void setDetailContent(String detailContent) { this.detailContent = detailContent; }
    
    public void setEventTitle(String eventTitle) { this.eventTitle = eventTitle; }
    
    public void setEventURL(String eventURL) { this.eventURL = eventURL; }
    
    public void setHeaderImage(String headerImage) { this.headerImage = headerImage; }
    
    public void setMeetingDate(String meetingDate) { this.meetingDate = meetingDate; }
    
    public void setMeetingDetail(String meetingDetail) { this.meetingDetail = meetingDetail; }
    
    public void setMeetingId(String meetingId) { this.meetingId = meetingId; }
    
    public void setMeetingTitle(String meetingTitle) { this.meetingTitle = meetingTitle; }
    
    public void setTitle(String title) { this.title = title; }
    
    @Override
    protected String getMessageDigest() {
        // The same label is returned whatever the field values hold; the blend card subclass
        // overrides it with an identical string.
        return "[视频会议邀请]";
    }
}
