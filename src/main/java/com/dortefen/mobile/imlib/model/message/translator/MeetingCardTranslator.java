/*
 * Copies meeting-card fields one to one between IMessageMeetingCardBody and MessageMeetingContent:
 * title, header image, detail content, event title and URL, and the meeting id, title, date and
 * detail. A null input gives a new empty object.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.IMessageMeetingCardBody;
import com.dortefen.mobile.imlib.model.message.customize.MessageMeetingContent;

class MeetingCardTranslator implements Translate<IMessageMeetingCardBody, MessageMeetingContent> {

    @Override
    public MessageMeetingContent bodyToContent(IMessageMeetingCardBody body) {
        MessageMeetingContent content = new MessageMeetingContent();
        if (body == null) return content;

        content.title = body.getTitle();
        content.headerImage = body.getHeaderImage();
        content.detailContent = body.getDetailContent();
        content.eventTitle = body.getEventTitle();
        content.eventURL = body.getEventURL();
        content.meetingId = body.getMeetingId();
        content.meetingTitle = body.getMeetingTitle();
        content.meetingDate = body.getMeetingDate();
        content.meetingDetail = body.getMeetingDetail();
        return content;
    }

    @Override
    public IMessageMeetingCardBody contentToBody(MessageMeetingContent content) {
        IMessageMeetingCardBody body = new IMessageMeetingCardBody();
        if (content == null) return body;

        // This setter list mirrors bodyToContent field for field; a field added in only one
        // direction is lost on a round trip.
        body.setTitle(content.title);
        body.setHeaderImage(content.headerImage);
        body.setDetailContent(content.detailContent);
        body.setEventTitle(content.eventTitle);
        body.setEventURL(content.eventURL);
        body.setMeetingId(content.meetingId);
        body.setMeetingTitle(content.meetingTitle);
        body.setMeetingDate(content.meetingDate);
        body.setMeetingDetail(content.meetingDetail);
        return body;
    }
}
