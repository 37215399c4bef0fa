package com.dortefen.mis.schedule.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listening that lets one click through per second and drops the repeats in between (a
 * double tap does not open a screen twice).
 */
public class RxView {

    private static final long WINDOW_MILLIS = 1000;

    public interface Action1<T> {
        void onClick(T t);
    }

    public static void setOnClickListeners(final Action1<View> action, View... views) {
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnClickListener(new View.OnClickListener() {
                private long last = -WINDOW_MILLIS;

                @Override
                public void onClick(View v) {
                    long now = SystemClock.uptimeMillis();
                    if (now - last >= WINDOW_MILLIS) {
                        last = now;
                        action.onClick(v);
                    }
                }
            });
        }
    }
}
