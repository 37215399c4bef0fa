/*
 * Shows short toasts on AppConfig2.appContext; the show overloads forward to showToast and
 * showToastRes, and both do nothing while the app context is unset.
 */
package com.dortefen.loginsdk.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.loginsdk.data.AppConfig2;

/**
 * Short toasts on the app's context.
 */
public final class ToastUtils2 {

    private ToastUtils2() {
    }

    public static void show(String msg) {
        showToast(msg);
    }

    public static void show(int resId) {
        showToastRes(resId);
    }

    public static void showToast(String msg) {
        // A null or empty message shows no toast.
        if (AppConfig2.appContext != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(AppConfig2.appContext, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastRes(int resId) {
        if (AppConfig2.appContext != null) {
            // Resource text goes through the same empty check.
            showToast(AppConfig2.appContext.getString(resId));
        }
    }
}
