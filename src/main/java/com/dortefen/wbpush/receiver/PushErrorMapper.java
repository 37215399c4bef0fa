/*
 * Codes 1001 to 1004 are SDK errors and 2001 to 2005 are status notices; mapErrorCode shifts a
 * channel's own result code by 3000. getErrorMessage turns any code back into text, and any code
 * not named in it falls to the channel branch. One shared instance is created eagerly.
 */
package com.dortefen.wbpush.receiver;

import android.content.Context;

/**
 * The codes the push SDK hands to WPushListener.onError, errors and status notices alike, and
 * their messages.
 */
public class PushErrorMapper {
    public static final int APP_ID_EMPTY = 1001;
    public static final int REQUEST_FAILED = 1002;
    public static final int MESSAGE_ID_EMPTY = 1003;
    public static final int BINDER_USER_ID_DISABLED = 1004;
    public static final int TOKEN_REGISTERED = 2001;
    public static final int USER_ID_BOUND = 2002;
    public static final int ALIAS_BOUND = 2003;
    public static final int ALIAS_UNBOUND = 2004;
    public static final int ALIAS_BIND_SKIPPED = 2005;
    /** Channel result codes are mapped above this base. */
    public static final int CHANNEL_ERROR_BASE = 3000;

    private static final PushErrorMapper INSTANCE = new PushErrorMapper();

    public static PushErrorMapper getInstance() {
        return INSTANCE;
    }

    public static int mapErrorCode(long channelResultCode) {
        // Example: channel result 17 becomes 3017. The long is cast to int before adding, so a
        // result beyond the int range wraps.
        return CHANNEL_ERROR_BASE + (int) channelResultCode;
    }

    /**
     * context is not read; every message is a fixed English string.
     */
    public String getErrorMessage(Context context, int code) {
        switch (code) {
            case APP_ID_EMPTY:
                return "appid is empty";
            case REQUEST_FAILED:
                return "request to the push server failed";
            case MESSAGE_ID_EMPTY:
                return "message id is empty";
            case BINDER_USER_ID_DISABLED:
                return "binding user ids is disabled";
            case TOKEN_REGISTERED:
                return "token registered";
            case USER_ID_BOUND:
                return "user id bound";
            case ALIAS_BOUND:
                return "alias bound";
            case ALIAS_UNBOUND:
                return "alias unbound";
            case ALIAS_BIND_SKIPPED:
                return "alias unchanged, not bound again";
            default:
                // Undoes mapErrorCode: 3017 gives "push channel error 17". An unnamed code below
                // 3000, such as 42, gives a negative number, -2958.
                return "push channel error " + (code - CHANNEL_ERROR_BASE);
        }
    }
}
