/*
 * Builds an IMessage interceptor chain from the given list and adds a stop check that is true for
 * every message except command and system bodies.
 */
package com.dortefen.mobile.imkit.message.messagehandler.wchat;

import com.dortefen.mobile.imkit.message.messagehandler.IMRealInterceptor;
import com.dortefen.mobile.imkit.message.messagehandler.Interceptor;
import com.dortefen.mobile.imlib.model.message.IMessage;
import com.dortefen.mobile.imlib.model.message.base.IMessageBodyType;

import java.util.List;

public class WchatRealInterceptor extends IMRealInterceptor<IMessage> {

    public WchatRealInterceptor(List<Interceptor<IMessage>> interceptors) {
        super(interceptors);
    }

    @Override
    public boolean shouldStopIntercept(IMessage message) {
        return message.getMessageBodyType() != IMessageBodyType.MESSAGE_COMMAND_TYPE
               && message.getMessageBodyType() != IMessageBodyType.MESSAGE_SYSTEM_TYPE;
    }

}
