/*
 * Copies the blend card fields one to one between IMessageBlendCardBody and
 * MessageBlendCardContent: title, header image, detail content, event title and URL, and meeting
 * id, title, detail and date. Each direction returns a new, empty object when its input is null,
 * never null. FactoryProvider selects it for "MIS:BlendCard".
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.IMessageBlendCardBody;
import com.dortefen.mobile.imlib.model.message.customize.MessageBlendCardContent;

class BlendCardTranslator implements Translate<IMessageBlendCardBody,MessageBlendCardContent> {
    @Override
    public MessageBlendCardContent bodyToContent(IMessageBlendCardBody body) {
        MessageBlendCardContent content = new MessageBlendCardContent();
        // Null input gives back a content with every field at its default.
        if (body == null) {
            return content;
        }
        content.title = body.getTitle();
        content.headerImage = body.getHeaderImage();
        content.detailContent = body.getDetailContent();
        content.eventTitle = body.getEventTitle();
        content.eventURL = body.getEventURL();
        content.meetingId = body.getMeetingId();
        content.meetingTitle = body.getMeetingTitle();
        content.meetingDetail = body.getMeetingDetail();
        content.meetingDate = body.getMeetingDate();
        return content;
    }

    @Override
    public IMessageBlendCardBody contentToBody(MessageBlendCardContent content) {
        IMessageBlendCardBody body = new IMessageBlendCardBody();
        // As in bodyToContent, null input gives an empty body rather than null.
        if (content == null){
            return body;
        }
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
