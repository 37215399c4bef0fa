package com.dortefen.wmdalite.api;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * The app's event tracking entry. The tracker behind it (manager.MdaManager) is not in the build
 * yet, so each event id with its parameters goes to the log.
 */
public class WmdaLiteAPI {

    private static final String TAG = "WmdaLite";

    public static void trackEvent(Context context, String eventId, Map<String, String> params) {
        Log.d(TAG, eventId + " " + params);
    }
}
