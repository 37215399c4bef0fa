/*
 * Two-outcome callback: one method for success, one for failure.
 */
package com.dortefen.mobile.plugin.login.listener;

public interface SplashCallback {
    void onSuccess();

    void onFail();
}
