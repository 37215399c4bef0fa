/*
 * Three outcomes of an IM connect attempt; onConnectError carries a numeric code.
 */
package com.dortefen.mobile.router_base.im;

/**
 * Outcome of IConnectImService.onConnectToIm.
 */
public interface IConnectCallBack {

    void onConnectSuccess();

    void onTokenIncorrect();

    void onConnectError(int errorCode);
}
