/*
 * Turns group notification content into a system message body by delegating to GroupNtfTranslator,
 * and puts a fixed notice asking the user to upgrade the app when the content is null.
 */
package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.IMessageSystemBody;
import com.dortefen.wchat.lib.msg.content.GroupNotificationMsgContent;

class SystemTranslator implements Translate<IMessageSystemBody, GroupNotificationMsgContent> {

    @Override
    public IMessageSystemBody contentToBody(GroupNotificationMsgContent content) {
        if(content == null){
            IMessageSystemBody body = new IMessageSystemBody();
            body.setContent("未知消息，请升级应用后查看");
            return body;
        }
        // A new GroupNtfTranslator is created on every call; no state is kept here.
        return new GroupNtfTranslator()
                .contentToBody(content);
    }

    @Override
    public GroupNotificationMsgContent bodyToContent(IMessageSystemBody body) {
        return null;
    }
}
