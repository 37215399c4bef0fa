package com.dortefen.xxzl.vcode;

/**
 * How the captcha ended: resultCode 1 passed (-1 not checked, -2 failed), with the server's
 * responseId and the token that proves the pass.
 */
public interface CaptchaListener {
    void onFinish(int resultCode, String responseId, String successToken);
}
