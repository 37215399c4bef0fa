// Stand-in for CZXing's ExecutorUtil (not served): a pool for slow work and a way back to the
// main thread.
package me.devilsen.czxing.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorUtil {
    private static final ExecutorService IO = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "czxing-io");
        thread.setDaemon(true);
        return thread;
    });

    public static Executor getIOExecutor() {
        return IO;
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
