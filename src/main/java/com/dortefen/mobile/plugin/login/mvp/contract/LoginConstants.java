/*
 * Holds login-module constants and resolves the DUNHOST host. The host is cached in the static IP
 * field: getDunHost fills it on first use, choosing the official host when
 * AppConstant.NetConfig.IP equals one of two known hosts or the build type is "release", and the
 * test host otherwise. resetDunHost reapplies that choice unconditionally.
 */
package com.dortefen.mobile.plugin.login.mvp.contract;

import android.text.TextUtils;

import com.dortefen.mobile.base.app.AppConstant;

public interface LoginConstants {

    public static final String PUB_KEY = "pub_key";
    public static final String EXTRA_SPLASH_H5_URL = "extra_splash_h5_url";

    // 设置手势密码请求code
    public static final int REQUEST_CODE_PATTERN_SETTING = 1;

    public final static class DUNHOST {
        static final String OFFICIAL_HOST = "https://dun.example";
        static final String TEST_HOST = "http://203.0.113.10:8001";

        /**
         * Public and mutable; getDunHost recomputes it only while it is empty, so a value assigned
         * directly is kept until resetDunHost runs.
         */
        public static String IP;

        public interface Splash {
            String START_LAUNCH_JUMP = "start_launch_jump";
            String START_LAUNCH_H5LINK = "start_launch_h5link";

        }

        /**
         * 获取域名方法
         */
        public static String getDunHost() {
            if (TextUtils.isEmpty(IP)) {
                if (!isMisOfficial()) {
                    resetDunHost();
                } else {
                    IP = OFFICIAL_HOST;
                }
            }

            return IP;
        }

        /**
         * mis环境是否为官方环境
         */
        private static boolean isMisOfficial() {
            return "https://meishi.example".equals(AppConstant.NetConfig.IP)
                    || "http://mis.example".equals(AppConstant.NetConfig.IP)
                    || "release".equals(AppConstant.BuildType);
        }

        /**
         * 手动更新域名方法
         */
        public static void resetDunHost() {
            if (!isMisOfficial()) {
                IP = TEST_HOST;
            } else {
                IP = OFFICIAL_HOST;
            }
        }
    }
}
