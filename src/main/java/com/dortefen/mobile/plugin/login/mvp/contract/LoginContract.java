package com.dortefen.mobile.plugin.login.mvp.contract;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;

public interface LoginContract {

    /**
     * SaaS流程View
     */
    interface SaaSView extends BaseView<LoginContract.Presenter> {
        void showToast(String msg);

        /**
         * 显示loading
         */
        void showLoading();

        /**
         * 隐藏loading
         */
        void hideLoading();

        /**
         * 去首页
         */
        void gotoMain();

        /**
         * 登录失败
         */
        void loginFail();

        /**
         * onDestroy
         */
        void onDestroy();
    }


    /**
     * SaaS流程Presenter
     */
    interface SaaSPresenter extends BasePresenter {

        /**
         * init
         */
        void init();

        /**
         * onDestroy
         */
        void onDestroy();
    }



    /**
     * 正常登录流程View
     */
    interface View extends BaseView<LoginContract.Presenter> {

        /**
         * 显示Toast
         *
         * @param msg toast文字
         */
        void showToast(String msg);

        /**
         * 显示loading
         */
        void showLoading();

        /**
         * 隐藏loading
         */
        void hideLoading();

        /**
         * 去首页
         */
        void gotoMain();

        /**
         * 初始化用户名输入框
         *
         * @param userName 用户名
         */
        void initUserNameInput(String userName);

        /**
         * 去首页登录
         */
        void gotoMainPage();

        /**
         * 显示获取验证码失败提示
         *
         * @param code 错误码
         * @param msg  错误提示文字
         */
        void showVerifyCodeFailed(String code, String msg);

        /**
         * 开始倒计时
         */
        void startCountDown();

        /**
         * onDestroy
         */
        void onDestroy();
    }


    /**
     * 正常登录流程
     */
    interface Presenter extends BasePresenter {

        /**
         * 登录
         *
         * @param userName  用户名
         * @param verifyPin 登录密码
         */
        void startLogin(@NonNull String userName, @NonNull String verifyPin);

        /**
         * 获取验证码
         *
         * @param userName 用户名
         */
        void sendVerifyCode(@NonNull String userName);

        /**
         * init
         */
        void init(Activity activity);

        /**
         * 登录按钮是否可以点击
         *
         * @param userName  用户名
         * @param verifyPin 登录密码
         * @return true：可以
         */
        boolean isLoginButtonEnable(@NonNull String userName, @NonNull String verifyPin);

        /**
         * onDestroy
         */
        void onDestroy();
    }
}
