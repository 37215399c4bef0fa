/*
 * Shows short toasts with the kit's application context, moving to the main thread when called
 * from another thread. Null or empty messages are dropped without a toast.
 */
package com.dortefen.android.wrtckit.util;

import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(int resId) {
        showToast(WRTCEnvi.context.getString(resId));
    }

    public static void showToast(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        WRTCExecutorUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WRTCEnvi.context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
