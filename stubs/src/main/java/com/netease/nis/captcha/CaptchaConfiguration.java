// Stand-in for the NetEase captcha SDK (com.netease.nis.captcha, not served), written from
// NeteaseHandler's calls: the configuration it builds.
package com.netease.nis.captcha;

import android.content.Context;

public class CaptchaConfiguration {

    public enum LangType {LANG_ZH_CN, LANG_EN, LANG_ZH_TW}

    final String captchaId;
    final CaptchaListener listener;
    final Context context;

    private CaptchaConfiguration(Builder builder, Context context) {
        this.captchaId = builder.captchaId;
        this.listener = builder.listener;
        this.context = context;
    }

    public static class Builder {
        private String captchaId;
        private CaptchaListener listener;

        public Builder captchaId(String id) { this.captchaId = id; return this; }
        public Builder listener(CaptchaListener listener) { this.listener = listener; return this; }
        /**
         * languageType, hideCloseButton, loadingText, protocol and useDefaultFallback are ignored
         * in this stub, unlike the NetEase SDK, which applies them to the captcha it shows.
         */
        public Builder languageType(LangType type) { return this; }
        public Builder hideCloseButton(boolean hide) { return this; }
        public Builder loadingText(String text) { return this; }
        public Builder protocol(String protocol) { return this; }
        public Builder useDefaultFallback(boolean fallback) { return this; }

        public CaptchaConfiguration build(Context context) {
            return new CaptchaConfiguration(this, context);
        }
    }
}
