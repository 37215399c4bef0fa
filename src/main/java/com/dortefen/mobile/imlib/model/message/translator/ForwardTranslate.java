package com.dortefen.mobile.imlib.model.message.translator;

import com.dortefen.mobile.imlib.model.message.base.IMessageBody;
import com.dortefen.wchat.lib.msg.MessageContent;

/**
 * 若类型 B 存在转发来源，则需要实现此接口，用于转发消息的转换
 *
 * @param <B> IMessageBody 业务类型
 * @param <C> Content 数据类型
 */
interface ForwardTranslate<B extends IMessageBody, C extends MessageContent> {

    /**
     * @param body IMessageBody
     * @return Content
     */
    C bodyToForwardContent(B body);
}
