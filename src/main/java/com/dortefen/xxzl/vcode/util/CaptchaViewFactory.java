package com.dortefen.xxzl.vcode.util;

import com.dortefen.xxzl.vcode.CaptchaDialog;
import com.dortefen.xxzl.vcode.vendor.NeteaseHandler;
import com.dortefen.xxzl.vcode.view.CaptchaHandler;
import com.dortefen.xxzl.vcode.view.SlideCaptchaView;

/**
 * The captcha view of a level: 311 NetEase, the in-dialog levels a slide bar. 312 (Geetest) is
 * shown as the slide bar too while Geetest3Handler is out of the build (the served Geetest SDK
 * lacks a service node it names).
 */
public final class CaptchaViewFactory {

    private CaptchaViewFactory() {
    }

    public static CaptchaHandler create(CaptchaDialog dialog, int level) {
        switch (level) {
            case 311:
                return new NeteaseHandler(dialog);
            default:
                return new SlideCaptchaView(dialog, level);
        }
    }
}
