/*
 * Text view that animates loading dots by re-posting a message to itself every 500 ms through a
 * handler that holds the view only weakly.
 */
package com.dortefen.android.wrtckit.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * a textview to display loading statuses. once created, the textview will display ".", "..",
 * "...", then clear and do this in a loop.
 */
public class LoadingDotsView extends TextView {

    private static final int  MSG_TICK            = 1;
    private static final long DOT_INTERVAL_MS     = 500;
    /**
     * Number of dots appended since the last clear; the handler both reads and resets it.
     */
    private int               dotCount            = 0;
    private Handler           handler             = new LoopIncrementHandler(this);

    /**
     * Declared static so it holds no hidden strong reference to the view. Once the view is
     * collected, the ticks stop because nothing re-posts.
     */
    private static class LoopIncrementHandler extends Handler {

        /**
         * {@code LoopIncrementHandler} weakly references the {@code TextView}
         */
        private WeakReference<LoadingDotsView> dotsRef;

        LoopIncrementHandler(LoadingDotsView dots) {
            dotsRef = new WeakReference<>(dots);
        }

        @Override
        public void handleMessage(Message msg) {
            LoadingDotsView dots = dotsRef.get();
            if (dots != null) {
                // The count uses post-increment. Counts 0, 1 and 2 each append a dot, so three
                // dots show, and the tick at count 3 clears the text and resets the count to 0.
                // That makes a four-tick cycle of two seconds.
                if (msg.what == MSG_TICK && dots.dotCount++ < 3) {
                    dots.append(".");
                } else {
                    dots.setText("");
                    dots.dotCount = 0;
                }

                if (dots.handler != null) {
                    dots.handler.sendEmptyMessageDelayed(MSG_TICK, DOT_INTERVAL_MS);
                }
            }

            super.handleMessage(msg);
        }
    }

    /**
     * This constructor is the only one, and it starts the loop with the first tick after 500 ms.
     * Nothing checks visibility, so the loop runs as long as the view is reachable.
     */
    public LoadingDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler.sendEmptyMessageDelayed(MSG_TICK, DOT_INTERVAL_MS);
    }

}
