// Stand-in for the NetEase captcha SDK (com.netease.nis.captcha, not served), written from
// NeteaseHandler's calls. The NetEase captcha service can't be reached here: validate() answers
// through the listener's onError, on the main thread, as the SDK does when its service fails.
package com.netease.nis.captcha;

import android.os.Handler;
import android.os.Looper;

public class Captcha {

    public enum CloseType {USER_CLOSE, VERIFY_SUCCESS_CLOSE, TIP_CLOSE}

    private static final Captcha INSTANCE = new Captcha();

    private CaptchaConfiguration configuration;

    public static Captcha getInstance() {
        return INSTANCE;
    }

    public Captcha init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void validate() {
        final CaptchaConfiguration config = configuration;
        if (config == null || config.listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                config.listener.onError(-1, "captcha service not reachable");
            }
        });
    }

    public void destroy() {
        configuration = null;
    }
}
