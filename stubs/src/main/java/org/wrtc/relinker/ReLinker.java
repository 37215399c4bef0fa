// Stand-in for ReLinker as bundled in the WebRTC fork (org.wrtc.relinker, not served): loads a
// native library with System.loadLibrary and reports the outcome to the listener. The engine's
// own library ("wrtc_so") is what the org.wrtc stand-ins replace, so it counts as loaded.
package org.wrtc.relinker;

import android.content.Context;

public class ReLinker {

    public interface Logger {
        void log(String message);
    }

    public interface LoadListener {
        void success();

        void failure(String message, Throwable error);
    }

    private final Logger logger;

    private ReLinker(Logger logger) {
        this.logger = logger;
    }

    public static ReLinker log(Logger logger) {
        return new ReLinker(logger);
    }

    public void loadLibrary(Context context, String library, String version, LoadListener listener) {
        if ("wrtc_so".equals(library)) {
            if (listener != null) listener.success();
            return;
        }
        try {
            System.loadLibrary(library);
            if (logger != null) logger.log("loaded " + library + " " + version);
            if (listener != null) listener.success();
        } catch (Throwable e) {
            if (logger != null) logger.log("failed " + library + ": " + e.getMessage());
            if (listener != null) listener.failure(e.getMessage(), e);
        }
    }
}
