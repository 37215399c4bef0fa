package com.zenvelor.core.other;

/**
 * An exception that carries the numeric error code reported to listeners.
 */
public class CodeMessageException extends Exception {
    private final int code;

    public CodeMessageException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
