/*
 * Hands frames to a single background thread that calls release on each, so callers never release
 * frames themselves. A process-wide instance starts the thread and its one long-running loop when
 * the class loads.
 */
package com.zenvelor.timeline;

import android.os.Handler;
import android.os.HandlerThread;

import com.zenvelor.core.recorder.BaseFrame;

import java.util.concurrent.LinkedBlockingQueue;

public class FrameReleaser {

    private static final FrameReleaser instance = new FrameReleaser();
    private HandlerThread releaseThread;
    private Handler handler;
    private final LinkedBlockingQueue<BaseFrame> pending = new LinkedBlockingQueue<>();

    private FrameReleaser() {
        releaseThread = new HandlerThread("FrameReleaseThread");
        releaseThread.start();
        handler = new Handler(releaseThread.getLooper());
        // The posted loop never returns, so it occupies this looper for good and nothing else
        // posted here would run.
        handler.post(new ReleaseLoop());
    }

    public static FrameReleaser getInstance() {
        return instance;
    }

    /**
     * Null frames are ignored, and the queue is unbounded, so put does not wait for the release
     * thread.
     */
    public synchronized void release(BaseFrame baseFrame) {
        if (baseFrame != null) {
            try {
                pending.put(baseFrame);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    // Releases queued frames one by one on the release thread
    private class ReleaseLoop implements Runnable {

        @Override
        public void run() {
            try {
                while (true) {
                    BaseFrame baseFrame = pending.take();
                    baseFrame.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
