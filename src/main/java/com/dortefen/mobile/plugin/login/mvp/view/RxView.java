package com.dortefen.mobile.plugin.login.mvp.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listeners that let one click through per window (1000 ms, or 300 ms for the short form),
 * so a double tap does not run an action twice.
 */
public class RxView {

    private static final long DURATION = 1000;
    private static final long DURATION_SHORT = 300;

    public interface Action1<T> {
        void onClick(T t);
    }

    public static void setOnClickListeners(Action1<View> action, View... views) {
        setListeners(action, DURATION, views);
    }

    public static void setOnClickListenersDurationShort(Action1<View> action, View... views) {
        setListeners(action, DURATION_SHORT, views);
    }

    private static void setListeners(final Action1<View> action, final long window, View... views) {
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                private long last = -window;

                @Override
                public void onClick(View v) {
                    long now = SystemClock.elapsedRealtime();
                    if (now - last >= window) {
                        last = now;
                        action.onClick(v);
                    }
                }
            });
        }
    }
}
