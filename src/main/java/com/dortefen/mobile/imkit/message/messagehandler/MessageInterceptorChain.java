/*
 * Walks an interceptor list in order, one per process call, holding the message given at
 * construction for getMessage.
 */
package com.dortefen.mobile.imkit.message.messagehandler;

import java.util.List;

public class MessageInterceptorChain<T> implements Interceptor.Chain<T> {

    private List<Interceptor<T>> interceptors;
    private int index = 0;
    private T message;

    public MessageInterceptorChain(T message, List<Interceptor<T>> interceptors) {
        this.message = message;
        this.interceptors = interceptors;
    }

    @Override
    public T getMessage() {
        return message;
    }

    @Override
    public boolean process(T message) {
        if (index >= interceptors.size()) {
            return false;
        }

        Interceptor<T> interceptor = interceptors.get(index);
        index++;
        return interceptor.intercept(this);
    }
}
