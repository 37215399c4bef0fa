/*
 * Runs one item through an ordered list of interceptors: a subclass's shouldStopIntercept can skip
 * the chain, and otherwise each call builds a new chain, so processing always starts at the first
 * interceptor.
 */
package com.dortefen.mobile.imkit.message.messagehandler;

import java.util.ArrayList;
import java.util.List;

public abstract class IMRealInterceptor<T> {

    private List<Interceptor<T>> interceptors = new ArrayList<>();
    private MessageInterceptorChain<T> chain;

    public IMRealInterceptor(List<Interceptor<T>> interceptors) {
        // The list passed in is copied into this instance's own list; a null or empty argument
        // leaves it empty.
        this.interceptors.clear();

        if (interceptors == null || interceptors.size() <= 0) {
            return;
        }

        this.interceptors.addAll(interceptors);
    }

    public boolean processDataWithChain(T t) {
        // A true result means no interceptor runs, and false is returned.
        if (shouldStopIntercept(t)) {
            return false;
        }

        chain = new MessageInterceptorChain<>(t, interceptors);
        return chain.process(t);
    }

    public abstract boolean shouldStopIntercept(T t);
}
