/*
 * Reads the process's ActivityThread and its Instrumentation by reflection and puts in its place
 * an ActivityTrackingInstrumentation that wraps the old one, so activity calls go through the
 * tracker. Any reflection failure is only logged, and activities are then not tracked.
 */
package com.dortefen.wmdalite.instrumentation;

import android.app.Instrumentation;
import android.content.Context;

import com.dortefen.wmdalite.LiteUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Tracks activities on systems without lifecycle callbacks by putting an
 * ActivityTrackingInstrumentation in place of the process's instrumentation.
 */
public class LegacyTracker {

    public static void startTracking(Context context) {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Method current = threadClass.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object thread = current.invoke(null);
            Field field = threadClass.getDeclaredField("mInstrumentation");
            field.setAccessible(true);
            Instrumentation wrapped = (Instrumentation) field.get(thread);
            // A second call finds the wrapper already in place and does nothing, so wrappers don't
            // nest.
            if (!(wrapped instanceof ActivityTrackingInstrumentation)) {
                field.set(thread, new ActivityTrackingInstrumentation(context, wrapped));
            }
        } catch (Exception e) {
            LiteUtil.logMessage("LegacyTracker", "cannot track activities: " + e);
        }
    }
}
