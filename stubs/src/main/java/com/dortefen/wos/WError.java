package com.dortefen.wos;

/**
 * Stand-in for the outside object-storage (WOS) SDK: the outcome of a failed (or cancelled) upload,
 * a code and a message.
 */
public class WError {

    public static final int SUCCESS = 0;
    public static final int CANCELLED = -1;
    public static final int FAILED = -2;

    private final int code;
    private final String errorMsg;

    public WError(int code, String errorMsg) {
        this.code = code;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    int getCode() {
        return code;
    }
}
