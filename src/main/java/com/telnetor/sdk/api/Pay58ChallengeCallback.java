package com.telnetor.sdk.api;

import java.util.HashMap;

/**
 * Given by the host: runs the identity challenge for a digital currency payment and answers
 * through the result callback with a JSON text whose "data" holds sessionid and code.
 */
public interface Pay58ChallengeCallback {
    void Pay58ChallengeCallback(HashMap<String, String> params, Pay58ChallengeCallResult result);
}
