/*
 * Passes a feedback report to a push manager class found by reflection, together with the stored
 * application context and the three identifiers. If the class or method is missing, or the call
 * throws, the error is swallowed and nothing else happens.
 */
package com.igexin.push.extension.distribution.gws.util;

import android.content.Context;

import com.igexin.push.extension.distribution.gws.core.AppContext;

import java.lang.reflect.Method;

public final class FeedbackUtils {
    private static String TAG = "GWS-FeedbackUtils";
    public static final String FEEDBACK_ACTION_ID = "20012";

    public static void sendFeedback(String taskID, String messageID, String actionID) {
        Logger2.log(TAG, "actionID = " + actionID);
        try {
            Class<?> aClass = Class.forName("com.igexin.sdk.PushManager");
            Method method = aClass.getDeclaredMethod("sendFeedbackMessage", Context.class, String.class, String.class, String.class);
            // The Class object is passed as the receiver, which works only if the method is
            // static; otherwise invoke throws and the catch hides it.
            method.invoke(aClass, AppContext.context, taskID, messageID, actionID);
        } catch (Throwable e) {
        }
    }

    /**
     * Does the same as sendFeedback, minus the log line.
     */
    private static void sendFeedbackSilently(String taskID, String messageID, String actionID) {
        try {
            Class<?> aClass = Class.forName("com.igexin.sdk.PushManager");
            Method method = aClass.getDeclaredMethod("sendFeedbackMessage", Context.class, String.class, String.class, String.class);
            method.invoke(aClass, AppContext.context, taskID, messageID, actionID);
        } catch (Throwable ignore) {
        }
    }
}
