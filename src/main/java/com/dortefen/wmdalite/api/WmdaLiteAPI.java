package com.dortefen.wmdalite.api;

import android.content.Context;

import com.dortefen.wmdalite.manager.MdaManager;

import java.util.Map;

/**
 * The lite statistics module's entry for other modules: records an event with its parameters.
 */
public class WmdaLiteAPI {

    public static void trackEvent(Context context, String actionId, Map<String, String> parameters) {
        MdaManager.getInstance(context).trackEvent(actionId, parameters);
    }
}
