/*
 * Runs a Runnable and logs any Throwable it throws instead of propagating it. When asked, it runs
 * the Runnable once more after a pause.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.lib.utils.GLog;

public class InternalCallHelper {
    public static int RETRY_DELAY_MS = 200;

    /**
     * 捕获并记录调用中抛出的异常。
     * @param retry 失败后延迟重试一次
     */
    public void Call(Runnable runnable, boolean retry) {
        try {
            runnable.run();
        } catch (Throwable e) {
            GLog.nativeLog(e.getMessage());
            if (retry) {
                try {
                    // The Runnable is retried only once, after RETRY_DELAY_MS. If the sleep is
                    // interrupted, the Runnable is not rerun and the thread's interrupt flag is
                    // restored.
                    Thread.sleep(RETRY_DELAY_MS);
                    runnable.run();
                } catch (Throwable e1) {
                    GLog.nativeLog(e1.getMessage());
                    if (e1 instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
    }
}
