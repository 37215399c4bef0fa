/*
 * Receives the host's challenge answer as one JSON text.
 */
package com.telnetor.sdk.api;

public interface Pay58ChallengeCallResult {
    void Pay58ChallengeCallResult(String callBackJson);
}
