/*
 * Contract for two-way conversion between one app-side message body type and one wire content
 * type.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.wchat.lib.msg.MessageContent;

interface Translate<B extends IMessageBody ,C extends MessageContent> {

    C bodyToContent(B body);

    B contentToBody(C content);

}
