/*
 * Holds a main-thread Handler and a Runnable that enters the native loop in the whitebox library.
 * Calling send schedules that loop after a delay in seconds.
 */
package com.dortefen.xxzl.wb;

import android.os.Handler;
import android.os.Looper;

import com.dortefen.xxzl.utdid.UUID;

public final class Encrypt {

    private static Handler handler;
    private static Runnable loopRunnable;

    static {
        UUID.getInstance(null);
        System.loadLibrary("whitebox");
        handler = new Handler(Looper.getMainLooper());
        loopRunnable = new Runnable() {
            @Override
            public void run() {
                runNativeLoop();
            }
        };
    }

    static void runNativeLoop() {
        native_loop();
    }

    private static native void native_loop();


    /**
     * Removing pending callbacks first means repeated calls keep only the latest schedule; send(5)
     * runs the loop once, 5000 ms later.
     */
    public static void send(long delaySec) {
        handler.removeCallbacks(loopRunnable);
        handler.postDelayed(loopRunnable, delaySec * 1000L);
    }
}
