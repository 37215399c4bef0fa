package com.dortefen.loginsdk.utils;

/**
 * The SDK's result codes and their messages. Codes 1001 and 1002 from the passport server mean
 * the ticket has expired or is not valid.
 */
public final class ErrorCode {

    public static final int TICKET_EXPIRED = 1001;
    public static final int TICKET_INVALID = 1002;

    private ErrorCode() {
    }

    public static boolean isUnavailableTicket(int code) {
        return code == TICKET_EXPIRED || code == TICKET_INVALID;
    }

    public static boolean isTicketAvailable(int code) {
        return !isUnavailableTicket(code);
    }

    public static String getErrorMsg(int code) {
        switch (code) {
            case -777:
                return "网络连接失败，请重试";
            case -999:
                return "服务异常，请稍后重试";
            case -132:
                return "网关登录未初始化";
            case -3:
                return "禁止网关登录";
            case 101:
                return "用户取消登录";
            case TICKET_EXPIRED:
            case TICKET_INVALID:
                return "登录已失效，请重新登录";
            default:
                return "未知错误(" + code + ")";
        }
    }
}
