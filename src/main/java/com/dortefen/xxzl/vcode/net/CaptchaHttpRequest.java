package com.dortefen.xxzl.vcode.net;

import java.util.Map;

/**
 * A request to the captcha service: its path and form fields.
 */
public interface CaptchaHttpRequest {
    String path();

    Map<String, String> fields();
}
