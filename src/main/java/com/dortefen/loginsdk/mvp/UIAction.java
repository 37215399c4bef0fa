package com.dortefen.loginsdk.mvp;

/**
 * A page's reaction to a presenter's result, run on the main thread.
 */
public interface UIAction<T> {
    void onUpdateUIElements(T data);
}
