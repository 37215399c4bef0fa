package com.dortefen.loginsdk.task.callback;

/**
 * One result handed back.
 */
public abstract class ICallback<T> {
    public abstract void call(T result);
}
