/*
 * No-op OnSwapCallback, so callers override only the callbacks they need.
 */
package com.dortefen.mobile.immanager;

public class OnSwapAdapter implements IdExchangeProvider.OnSwapCallback {
    @Override
    public void onSwapSuccess(String targetId) {

    }

    @Override
    public void onSwapFailed() {

    }
}
