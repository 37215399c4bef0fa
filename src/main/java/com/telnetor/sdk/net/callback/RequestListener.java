package com.telnetor.sdk.net.callback;

import java.util.HashMap;

/** What a request reports to once it has parsed the server's answer (worker thread). */
public interface RequestListener {
    void onSuccess(String tag, Object result, HashMap extra);

    void onError(String tag, String code, String message, HashMap extra);
}
