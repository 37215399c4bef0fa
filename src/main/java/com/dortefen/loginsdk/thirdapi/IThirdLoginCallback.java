package com.dortefen.loginsdk.thirdapi;

/**
 * How a third-party login ended; msg says why it failed.
 */
public interface IThirdLoginCallback {
    void onResult(boolean isSuccess, String msg);
}
