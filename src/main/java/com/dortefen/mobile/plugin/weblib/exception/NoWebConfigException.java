/*
 * Unchecked exception that keeps its own message field, which getMessage returns, so the
 * no-argument constructor's default text is the message reported.
 */
package com.dortefen.mobile.plugin.weblib.exception;

public class NoWebConfigException extends RuntimeException {
    String message;

    public NoWebConfigException(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public NoWebConfigException() {
        message = "weConfig"
                + " is NULL !!,You should pass weblib a config such as DefaultConfig or SimpleConfig or their subclass";
    }

}
