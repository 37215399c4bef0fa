package com.telnetor.sdk.net.callback;

import java.util.HashMap;

/** Outcome of a named contract task (getchannelinfo, entrust, queryentrust, getorder, ...). */
public interface TaskResultListener {
    void onTaskResult(String taskName, Object result, HashMap options);

    void onTaskError(String taskName, String errorCode, String errorMsg, HashMap options);
}
