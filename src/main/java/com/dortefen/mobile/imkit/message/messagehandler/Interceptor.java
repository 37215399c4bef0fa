/*
 * Chain-of-responsibility contract; an interceptor passes on by calling chain.process.
 */
package com.dortefen.mobile.imkit.message.messagehandler;

public interface Interceptor<T> {
    boolean intercept(Chain<T> chain);

    interface Chain<T> {
        T getMessage();

        boolean process(T t);
    }
}
