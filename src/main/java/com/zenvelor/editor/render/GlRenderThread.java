/*
 * Runs GL work on its own Android HandlerThread. initialize posts an init message that leads to a
 * setup message. Setup creates the EGL environment once, calls the ready listener once and then
 * starts draining tasks. queueEvent adds runnables to a locked list, and each MSG_TASK message
 * runs one of them before posting the next, so other messages can be handled between tasks.
 * release runs whatever tasks remain, releases the EGL environment and quits the thread's looper.
 */
package com.zenvelor.editor.render;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zenvelor.core.preview.gl.EGL10SurfaceEnv;

import java.util.ArrayList;

public class GlRenderThread {
    public interface RenderReadyListener {
        void onReady(GlRenderThread thread);
    }

    private static final int MSG_INIT = 0;
    private static final int MSG_SETUP = 1;
    private static final int MSG_RELEASE = 4;
    private static final int MSG_TASK = 1000;
    private static final int MSG_PENDING_TASK = 1001;

    private HandlerThread handlerThread;
    private RenderHandler handler;
    /**
     * Opened when setup finishes or when a pending-task message is handled.
     */
    private ConditionVariable initCondition = new ConditionVariable();
    private final ArrayList<Runnable> taskQueue = new ArrayList<>();

    private Runnable pendingTask;
    /**
     * While this is true, MSG_TASK messages are ignored. Setup posts a fresh one when it finishes,
     * so tasks queued meanwhile still run.
     */
    private volatile boolean setupPending;
    private EGL10SurfaceEnv eglEnv;
    private RenderReadyListener readyListener;

    /**
     * The thread starts right away, and the handler is bound to its looper.
     */
    GlRenderThread(String tag) {
        handlerThread = new HandlerThread(tag);
        handlerThread.start();
        handler = new RenderHandler(handlerThread.getLooper());
    }

    void queueEvent(Runnable task) {
        synchronized (taskQueue) {
            taskQueue.add(task);
        }
        // Posting at the front lets the task run ahead of messages already queued. No second
        // message is posted while one is waiting.
        if (!handler.hasMessages(MSG_TASK)) {
            handler.sendMessageAtFrontOfQueue(handler.obtainMessage(MSG_TASK));
        }
    }

    public void release() {
        handler.sendEmptyMessage(MSG_RELEASE);
    }

    /**
     * Uses the EGL environment, so call it only on this thread after setup.
     */
    void swap() {
        final long time = System.nanoTime();
        eglEnv.swap();
        String log = "swapBuffers time :" + (System.nanoTime() - time) / 1000 / 1000;
    }

    private void setReadyListener(RenderReadyListener readyListener) {
        // A null listener keeps the one already set.
        if (null != readyListener) {
            this.readyListener = readyListener;
        }
    }

    public void initialize(RenderReadyListener readyListener) {
        setReadyListener(readyListener);
        // Set before posting, so MSG_TASK messages already queued wait for setup.
        setupPending = true;
        handler.sendEmptyMessage(MSG_INIT);
    }

    private class RenderHandler extends Handler {
        RenderHandler(Looper looper) {
            super(looper);
        }

        private void requestSetup() {
            sendEmptyMessage(MSG_SETUP);
        }

        private void setupEnv() {
            // The environment is created only once and kept across repeated setups.
            if (null == eglEnv) {
                eglEnv = new EGL10SurfaceEnv(null, null, 2);
            }
            if (null != readyListener) {
                readyListener.onReady(GlRenderThread.this);
                // Cleared so the listener fires only once.
                readyListener = null;
            }
        }

        // Runs one queued task and reschedules itself so remaining tasks are handled
        private void runNextTask() {
            Runnable runnable = null;
            synchronized (taskQueue) {
                if (!taskQueue.isEmpty()) {
                    runnable = taskQueue.remove(0);
                }
            }
            if (runnable != null) {
                try {
                    runnable.run();
                } catch (Exception e) {
                    String log = e.toString() + "--doHandleRunnable";
                    e.printStackTrace();
                } finally {
                    // The finally block re-posts even when the task throws, so one failing task
                    // does not stall the queue. When the queue is empty, no message is posted, and
                    // the chain waits for queueEvent.
                    if (!handler.hasMessages(MSG_TASK)) {
                        handler.sendEmptyMessage(MSG_TASK);
                    }
                }
            }
        }

        // Drains pending tasks, releases the EGL environment and stops the thread
        private void releaseEnv() {
            // Tasks run while the lock is held, so queueEvent from another thread blocks until the
            // drain finishes.
            synchronized (taskQueue) {
                while (!taskQueue.isEmpty()) {
                    Runnable runnable = taskQueue.remove(0);
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (null != eglEnv) {
                eglEnv.release();
            }
            // After the looper quits, further messages to this handler are not delivered.
            handlerThread.quit();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT:
                    requestSetup();
                    break;

                case MSG_SETUP:
                    setupEnv();
                    setupPending = false;
                    initCondition.open();
                    if (!hasMessages(MSG_TASK)) {
                        sendEmptyMessage(MSG_TASK);
                    }
                    break;

                case MSG_TASK:
                    if (!setupPending) {
                        runNextTask();
                    }
                    break;

                case MSG_RELEASE:
                    releaseEnv();
                    break;

                case MSG_PENDING_TASK:
                    // pendingTask runs at most once and is then cleared. The condition opens
                    // either way.
                    if (null != pendingTask) {
                        try {
                            pendingTask.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        pendingTask = null;
                    }
                    initCondition.open();
                    break;
            }
        }
    }
}
