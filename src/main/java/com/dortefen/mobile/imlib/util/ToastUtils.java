/*
 * Shows Android toasts using the application context from BaseApplication. The showToast overloads
 * build a new short toast on every call and hop to the main thread through a shared main-looper
 * Handler when called from elsewhere. showSingletonToast keeps one shared Toast in static fields,
 * together with the last message and the last call time. It reshows the same text only after a
 * minimum gap, and it cancels and replaces the toast when the text changes.
 */
package com.dortefen.mobile.imlib.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.mobile.base.app.BaseApplication;

public class ToastUtils {

    private static String lastMessage = "";
    protected static Toast toast = null;
    private static long lastShowTime = 0;
    private static long currentShowTime = 0;
    /**
     * Minimum gap in milliseconds before an identical message is shown again.
     */
    private static int TOAST_INTERVAL_MS = 400;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Runs the task inline when already on the main thread, so ordering with the caller is
        // kept. Otherwise it is queued to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * This method does not post to the main thread, so it runs entirely on the caller's thread.
     */
    public static void showSingletonToast(String toastMessage, int length) {

        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getAppContext(), toastMessage, length);
            toast.show();
            lastMessage = toastMessage;
            currentShowTime = System.currentTimeMillis();
        } else {
            currentShowTime = System.currentTimeMillis();
            if (lastMessage.equals(toastMessage)) {
                // 与上个toast相同时，仅在间隔足够时再次显示
                if (currentShowTime - lastShowTime > TOAST_INTERVAL_MS) { //避免相同toast刷屏
                    toast.show();
                }
            } else {
                lastMessage = toastMessage;

                // recreate the toast with the new message
                toast.cancel();
                toast = null;
                toast = Toast.makeText(BaseApplication.getAppContext(), toastMessage, length);
                toast.setText(toastMessage);
                toast.show();
            }
        }

        // This is updated on every call, even when the toast was not reshown. For example, the
        // same text at 0, 300 and 600 ms gives gaps of 300 and 300, so it is never reshown.
        lastShowTime = currentShowTime;
    }

    public static void showToast(final CharSequence message) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(message)) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(final int resId) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getAppContext(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
