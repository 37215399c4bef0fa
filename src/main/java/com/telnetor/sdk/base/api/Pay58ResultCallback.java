/*
 * Receives a payment's outcome as the base PayResult with its type and message.
 */
package com.telnetor.sdk.base.api;

import com.telnetor.sdk.base.common.PayResult;

public interface Pay58ResultCallback {
    void pay58ResultCallback(PayResult result);
}
