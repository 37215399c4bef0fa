package com.telnetor.sdk.net.callback;

import java.util.HashMap;

/** Outcome of a named cashier task (getinfo, pay, getorder). */
public interface TaskCallback {
    void onEvent(String taskName, Object detail, HashMap extra);

    void onError(String taskName, String code, String message, HashMap extra);
}
