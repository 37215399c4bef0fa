/*
 * Holds the settings the login module reads at runtime: the main and login activity classes, a
 * main route string, guide flags and images, an ad delay and optional listeners.
 * LoginConfig.Builder collects values through chained setters, and build() copies them into a
 * fresh LoginConfig. Callers hand that config to LoginManager.setLoginConfig, and LoginManager
 * then reads the public fields directly, with null-safe fallbacks. The fields stay mutable after
 * build(), so a later write to a config that has already been passed on is seen by every reader.
 */
package com.dortefen.mobile.plugin.login;

import android.app.Activity;

import com.dortefen.mobile.plugin.login.activity.LoginActivity;
import com.dortefen.mobile.plugin.login.listener.LoginListener;
import com.dortefen.mobile.plugin.login.listener.SplashListener;
import com.dortefen.mobile.plugin.login.listener.UserInfoListener;

import java.util.ArrayList;

public class LoginConfig {

    /**
     * Delay in milliseconds, set from the builder, whose default is 1000.
     */
    public long                   advTime;

    public boolean                needGuide;
    public boolean                isDunLogin = false;

    /**
     * Holds the list the builder was given, not a copy, so later changes to that list show up
     * here. It is null when setGuideList was never called.
     */
    public ArrayList<Integer>     guideList;

    public SplashListener         splashListener;
    public Class<? extends Activity> mainClass;
    public Class<? extends Activity> loginClass;
    public String                  mainClassRouter;
    public LoginListener          loginListener;
    public UserInfoListener       userInfoListener;


    /**
     * Every setter returns this, so calls can be chained. Nothing is checked until build(), and
     * even there only mainClassRouter and loginClass get null checks.
     */
    public static class Builder {
        private long                    advTime            = 1000L;
        boolean                         needGuide;
        boolean                         isDunLogin;
        ArrayList<Integer>              guideList;
        SplashListener                  splashListener;
        private Class<? extends Activity> mainClass;
        /**
         * Defaults to LoginActivity, so a builder that never calls setLoginClass still produces a
         * config with a login screen.
         */
        private Class<? extends Activity> loginClass = LoginActivity.class;
        private String mainClassRouter;
        private LoginListener loginListener;
        private UserInfoListener userInfoListener;

        /**
         * 广告页停留时间
         * @param millisliseconds
         * @return
         */
        @Deprecated
        public Builder setAdTime(long millisliseconds) {
            this.advTime = millisliseconds;
            return this;
        }

        /**
         * 是否需要引导页
         * @param needGuide
         * @return
         *
         */
        public Builder setNeedGuide(boolean needGuide) {
            this.needGuide = needGuide;
            return this;
        }

        /**
         * @param isDunLogin
         * @return
         *
         */
        public Builder setIsDunLogin(boolean isDunLogin) {
            this.isDunLogin = isDunLogin;
            return this;
        }

        /**
         * 引导页内容列表
         * @param guideList
         * @return
         */
        public Builder setGuideList(ArrayList<Integer> guideList) {
            this.guideList =guideList;
            return this;
        }

        /**
         * 广告页对象
         * @param splashListener
         * @return
         */
        @Deprecated
        public Builder setSplashListener(SplashListener splashListener) {
            this.splashListener = splashListener;
            return this;
        }

        /**
         * 主页对象
         * @param clazz
         * @return
         */
        public Builder setMainClass(Class<? extends Activity> clazz) {
            this.mainClass = clazz;
            return this;
        }

        /**
         * 登陆页对象
         * @param clazz
         * @return
         */
        public Builder setLoginClass(Class<? extends Activity> clazz) {
            this.loginClass = clazz;
            return this;
        }

        public Builder setMainRouter(String router) {
            this.mainClassRouter = router;
            return this;
        }

        /**
         * 登陆回调
         * @param loginListener
         * @return
         */
        @Deprecated
        public Builder setLoginListener(LoginListener loginListener) {
            this.loginListener = loginListener;
            return this;
        }

        /**
         * 用户信息回调
         * @param userInfoListener
         * @return
         */
        @Deprecated
        public Builder setGetUseInfoListener(UserInfoListener userInfoListener) {
            this.userInfoListener = userInfoListener;
            return this;
        }

        /**
         * 生成登陆配置类
         * @return
         */
        public LoginConfig build() {
            // Each call makes a new LoginConfig, so one builder can produce several independent
            // configs.
            LoginConfig loginConfig = new LoginConfig();
            loginConfig.advTime = advTime;
            loginConfig.mainClass = mainClass;
            // Skipping null leaves the field at its default of null, so the result is the same as
            // a plain copy. LoginManager.getMainRouter later turns that null into an empty string.
            if (mainClassRouter != null) {
                loginConfig.mainClassRouter =mainClassRouter;
            }
            loginConfig.loginListener = loginListener;
            loginConfig.needGuide = needGuide;
            loginConfig.guideList = guideList;
            // Example: setLoginClass(null) skips this copy, so loginClass stays null, and
            // LoginManager.getLoginClass falls back to LoginActivity.class.
            if (loginClass != null) {
                loginConfig.loginClass = loginClass;
            }
            loginConfig.splashListener = splashListener;
            loginConfig.userInfoListener =userInfoListener;
            loginConfig.isDunLogin = isDunLogin;
            return loginConfig;
        }
    }
}
