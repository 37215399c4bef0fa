// Stand-in for the WebRTC fork's logging (org.wrtc, not served): writes to android.util.Log and
// hands each line to the callback the app sets.
package org.wrtc;

import android.util.Log;

import com.dortefen.wrtccore.OnNativeLoggingCallback;

public class Logging {

    private static volatile OnNativeLoggingCallback callback;
    private static volatile boolean nativeLibLoaded;

    public static void setLoggingCallBack(OnNativeLoggingCallback loggingCallback) {
        callback = loggingCallback;
    }

    public static void setNativeLibLoaded(boolean loaded) {
        nativeLibLoaded = loaded;
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void dt(String tag, String message) {
        d(tag, message);
        forward(tag, message);
    }

    public static void et(String tag, String message) {
        e(tag, message);
        forward(tag, message);
    }

    private static void forward(String tag, String message) {
        OnNativeLoggingCallback listener = callback;
        if (listener != null) {
            listener.onLogCallBack(tag + ": " + message);
        }
    }
}
