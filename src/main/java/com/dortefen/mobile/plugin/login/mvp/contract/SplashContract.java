/*
 * Declares the splash screen's presenter and view: the presenter runs the start-up flow, checks
 * whether the guide was shown and fetches an ad, then tells the view which screen to open next.
 */
package com.dortefen.mobile.plugin.login.mvp.contract;

import androidx.annotation.Nullable;

import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;

public interface SplashContract {
    interface View extends BaseView<Presenter> {

        /**
         * 执行主页转场
         */
        void toMain(@Nullable String url);

        /**
         * 执行Guide转场
         */
        void toGuide();

        /**
         * 执行Login转场
         */
        void toLogin();

        /**
         * 显示是否授权隐私协议弹窗
         */
        void showPrivacyAuthDialog();

        /**
         * 显示广告信息
         */
        void showAD(String pictureUrl);

        /**
         * 开始倒计时
         */
        void startCountDown();
        void gotoMainPage(String url);
    }

    interface Presenter extends BasePresenter {
        /**
         * 启动流程
         */
        void start();

        /**
         * 前往下一页面
         */
        void toNextActivity();

        /**
         * 请求广告
         */
        void getAd();

        /**
         * 检测是否执行过引导页
         */
        boolean checkGuide();

        /**
         * 至下一页
         */
        void toNextActivityWithAD();
    }
}
