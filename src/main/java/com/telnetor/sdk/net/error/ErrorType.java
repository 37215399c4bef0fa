/*
 * Client-side failures reported in place of a server answer, each with a negative code and a fixed
 * message.
 */
package com.telnetor.sdk.net.error;

public enum ErrorType {
    EMPTY_RESULT(-1001, "empty result"),
    NET_ERROR(-1002, "network error");

    private final int value;
    private final String message;

    ErrorType(int value, String message) {
        this.value = value;
        this.message = message;
    }

    public int getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }
}
