/*
 * Callback interface with one no-argument method, onSplash, returning nothing.
 */
package com.dortefen.mobile.plugin.login.listener;

public interface SplashListener {
    void onSplash();
}
