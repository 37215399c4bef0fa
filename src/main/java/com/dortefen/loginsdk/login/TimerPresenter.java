/*
 * Wraps one CountDownTimer that ticks every second and hands the whole seconds left to the
 * registered actions; starting again or detaching cancels the current timer.
 */
package com.dortefen.loginsdk.login;

import android.os.CountDownTimer;

import com.dortefen.loginsdk.mvp.UIAction;

import java.util.ArrayList;

/**
 * Counts down in seconds; the actions get the seconds left each second, and 0 at the end.
 */
public class TimerPresenter {

    private final ArrayList<UIAction<Integer>> actions = new ArrayList<>();
    private CountDownTimer timer;
    private Object view;

    public void attach(Object view) {
        this.view = view;
    }

    public void detach() {
        view = null;
        actions.clear();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void addTimerCountDownAction(UIAction<Integer> action) {
        actions.add(action);
    }

    /** A new count replaces the running one. */
    public void startCounting(long millis) {
        if (timer != null) {
            timer.cancel();
        }
        // A count of 0 or less finishes at once, giving a single 0.
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds instead of truncating, so a 60000 ms count first reports 60 rather than
                // 59 when the first tick lands a few milliseconds below 60000.
                notifyActions((int) Math.round(millisUntilFinished / 1000.0));
            }

            @Override
            public void onFinish() {
                notifyActions(0);
            }
        };
        timer.start();
    }

    private void notifyActions(int seconds) {
        for (UIAction<Integer> action : new ArrayList<>(actions)) {
            action.onUpdateUIElements(seconds);
        }
    }
}
