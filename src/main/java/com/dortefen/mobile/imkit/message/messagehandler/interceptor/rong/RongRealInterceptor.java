/*
 * Concrete interceptor chain for IMessage: it passes the interceptor list to IMRealInterceptor and
 * supplies the stop rule, which returns true for every body type except 70 and 0, the values the
 * handler's comment names as command and system.
 */
package com.dortefen.mobile.imkit.message.messagehandler.interceptor.rong;

import com.dortefen.mobile.imkit.message.messagehandler.IMRealInterceptor;
import com.dortefen.mobile.imkit.message.messagehandler.Interceptor;
import com.dortefen.mobile.imlib.model.message.IMessage;

import java.util.List;

public class RongRealInterceptor extends IMRealInterceptor<IMessage> {


    public RongRealInterceptor(List<Interceptor<IMessage>> interceptorList) {
        super(interceptorList);
    }

    @Override
    public boolean shouldStopIntercept(IMessage message) {
        int msgType = message.getMessageBodyType();
        return !(msgType == 70 || msgType == 0);
    }

}
