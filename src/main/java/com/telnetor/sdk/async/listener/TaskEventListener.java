package com.telnetor.sdk.async.listener;

import java.util.HashMap;

public interface TaskEventListener {
    /** what is a TaskState ordinal; obj the task that changed. */
    void onEvent(int what, Object obj, HashMap map);
}
