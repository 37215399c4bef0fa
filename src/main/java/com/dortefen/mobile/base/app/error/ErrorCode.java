package com.dortefen.mobile.base.app.error;

/**
 * Error codes the app itself reports to request callbacks (the server's own codes pass through
 * as they come). The string form of a code is its number.
 */
public enum ErrorCode {
    UNKNOWN(-1000, "未知错误"),
    EMPTY_RESULT(-10, "返回结果为空"),
    PARSE_ERROR(-1002, "数据解析错误"),
    DECRYPT_RESULT(-1003, "数据解密失败"),
    JSON_ANALYSIS_ERROR(-1004, "JSON解析错误"),
    PARAMETER_ERROR(-1005, "参数错误"),
    NOT_IN_OFFICIAL(-1006, "未关注该公众号");

    private final int value;
    private final String message;

    ErrorCode(int value, String message) {
        this.value = value;
        this.message = message;
    }

    public int getValue() {
        return value;
    }

    public String getStringValue() {
        return String.valueOf(value);
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return getStringValue();
    }
}
