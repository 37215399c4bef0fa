/*
 * Runs the count on a main-thread Handler with one Runnable that reposts itself every second.
 * start resets the count, disables the view and runs the first tick at once. Each tick writes the
 * seconds into the format and reports them. The tick that finds zero re-enables the view and
 * reports the finish. stop and onDestroy remove the pending tick.
 */
package com.dortefen.mobile.plugin.login.mvp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Counts down once a second on a text view ("%s" in the format takes the seconds left); the view
 * is disabled while it runs.
 */
public class CountDownTimer {

    public interface CountdownListener {
        void onStart();

        void onUpdate(int seconds);

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView view;
    private final String format;
    private final int total;
    private int left;
    private CountdownListener listener;

    /**
     * With 3 seconds, the view shows 3, 2 and 1 a second apart, then the tick at 0 ends it.
     * onUpdate gets 3, 2 and 1, never 0.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (left <= 0) {
                view.setEnabled(true);
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            view.setText(String.format(format, left));
            if (listener != null) {
                listener.onUpdate(left);
            }
            left--;
            handler.postDelayed(this, 1000);
        }
    };

    public CountDownTimer(Context context, TextView view, String format, int seconds) {
        this.view = view;
        this.format = format;
        this.total = seconds;
    }

    public void setCountdownListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Removing a pending tick first keeps a restart from running two chains at once.
        handler.removeCallbacks(tick);
        left = total;
        view.setEnabled(false);
        if (listener != null) {
            listener.onStart();
        }
        tick.run();
    }

    public void stop() {
        handler.removeCallbacks(tick);
        view.setEnabled(true);
    }

    public void onDestroy() {
        stop();
        // The listener is dropped so no callback reaches its owner after teardown.
        listener = null;
    }
}
