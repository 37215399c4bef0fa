// Stand-in for the NetEase captcha SDK (com.netease.nis.captcha, not served), written from
// NeteaseHandler's calls.
package com.netease.nis.captcha;

public interface CaptchaListener {
    void onReady();

    void onValidate(String result, String validate, String message);

    void onClose(Captcha.CloseType type);

    void onError(int code, String message);
}
