/*
 * Delivers IMCallback results on the UI thread: onError and onSuccess each post a Runnable through
 * ExecutorUtil.runOnUiThread. That Runnable then calls the matching abstract onUIError or
 * onUISuccess with the same captured arguments, so subclasses only implement the UI-side methods.
 */
package com.dortefen.mobile.immanager;

import com.dortefen.mobile.imlib.IMCallback;
import com.dortefen.mobile.imlib.util.ExecutorUtil;

public abstract class IMUICallback<T> implements IMCallback<T> {
    @Override
    public void onError(final String requestId, final T data, final int code, final String message) {
        ExecutorUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onUIError(requestId, data, code, message);
            }
        });
    }

    @Override
    public void onSuccess(final String requestId, final T data) {
        ExecutorUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onUISuccess(requestId, data);
            }
        });
    }

    public abstract void onUIError(String requestId, T data, int code, String message);
    public abstract void onUISuccess(String requestId, T data);
}
