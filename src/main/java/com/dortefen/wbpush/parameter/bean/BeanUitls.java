/*
 * Maps the internal PushMessageModel to the Push.PushMessage handed to listeners. Fields come from
 * both the model and its serveMessage.
 */
package com.dortefen.wbpush.parameter.bean;

import com.dortefen.wbpush.Push;

import java.util.HashMap;

public class BeanUitls {

    /**
     * The message as listeners see it: the server's content becomes messageContent, the title
     * the alert.
     */
    public static Push.PushMessage convertToPushMessage(PushMessageModel model) {
        Push.PushMessage message = new Push.PushMessage();
        // model.serveMessage must be set; a model without it throws NullPointerException on the
        // next line.
        MessageInfo info = model.serveMessage;
        message.messageID = info.msgid;
        message.messageContent = info.customer;
        message.messageType = model.messageType;
        message.alert = model.title;
        // messageInfos always starts as an empty map; nothing from the model is put into it.
        message.messageInfos = new HashMap<>();
        message.messageContentType = info.custom_info_type;
        message.pushType = model.pushType;
        message.intentUri = info.intent_uri;
        message.webUri = info.web_uri;
        message.user = info.user;
        message.source = info.source;
        message.channelId = info.channel_id;
        message.channelName = info.channel_name;
        return message;
    }
}
