/*
 * Receives the outcome of a WeChat payment, delivered through ResultManager.
 */
package com.dortefen.mobile.imkit.chat.redpacket.pay;

public interface Pay58ResultCallback {

    void pay58ResultCallback(PayResult result);
}
