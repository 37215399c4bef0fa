/*
 * Shows toasts through one shared Toast instance. Every public overload ends in the private show,
 * which posts to a handler that cancels the toast currently shown before making and showing the
 * new one.
 */
package com.dortefen.mobile.base.app.util;

import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.dortefen.mobile.base.app.BaseApplication;

/**
 * 优化吐司，避免显示长时间
 */

public final class MisToast {
    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that initialises this
     * class.
     */
    private static final Handler sHandler = new Handler();
    private static Toast sToast = null;

    private MisToast() {
    }


    public static void show(String text) {
        showShort(text);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(@StringRes int resId) {
        showShort(BaseApplication.getAppContext().getString(resId));
    }

    private static void show(final String msg, final int duration) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast first means rapid calls replace the visible text
                // instead of queuing toasts one after another.
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(BaseApplication.getAppContext(), msg, duration);
                sToast.show();
            }
        });
    }


}
