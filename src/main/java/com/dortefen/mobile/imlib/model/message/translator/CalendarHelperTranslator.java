/*
 * Moves calendar event data between IMessageCalendarHelperBody and MessageCalenderContent: id,
 * reminder, topic, start and end time, participant list, calendar and operation type, and event
 * URL. bodyToContent reads the body's fields directly, while contentToBody goes through the body's
 * setters. Either way, a null input yields a new object with nothing copied. FactoryProvider
 * selects it for "MIS:Calendar".
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.IMessageCalendarHelperBody;
import com.dortefen.mobile.imlib.model.message.customize.MessageCalenderContent;

public class CalendarHelperTranslator implements Translate<IMessageCalendarHelperBody, MessageCalenderContent>  {

    @Override
    public MessageCalenderContent bodyToContent(IMessageCalendarHelperBody body) {
        MessageCalenderContent content = new MessageCalenderContent();
        if (body != null){
            content.calendarId = body.calendarId;
            content.calendarReminder = body.calendarReminder;
            content.topic = body.topic;
            content.endTime = body.endTime;
            content.startTime = body.startTime;
            // Plain field assignment, so the content and the body share one participant list
            // object.
            content.partUserList = body.partUserList;
            content.calendarType = body.calendarType;
            content.operationType = body.operationType;
            content.eventURL = body.eventURL;
        }
        return content;
    }

    @Override
    public IMessageCalendarHelperBody contentToBody(MessageCalenderContent content) {
        // A null content returns this fresh body unchanged.
        IMessageCalendarHelperBody body = new IMessageCalendarHelperBody();
        if(content != null){
            body.setCalendarId(content.calendarId);
            body.setCalendarReminder(content.calendarReminder);
            body.setTopic(content.topic);
            body.setEndTime(content.endTime);
            body.setStartTime(content.startTime);
            body.setPartUserList(content.partUserList);
            body.setCalendarType(content.calendarType);
            body.setOperationType(content.operationType);
            body.setEventURL(content.eventURL);
        }

        return body;
    }
}
