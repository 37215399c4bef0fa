/*
 * Defines the two sides of the home screen: a presenter that fetches ads, congratulation info,
 * topics and the smart-entry app, and a view that shows, hides or opens that entry. The view holds
 * its presenter through BaseView.
 */
package com.dortefen.mobile.firmim.logic.home.home;

import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

interface HomeContract {
    /**
     * Implemented by HomeFragmentEx, which receives the presenter's smart-entry answers through
     * these two calls.
     */
    interface View extends BaseView<Presenter> {
        /**
         * 显示或隐藏智能入口
         *
         * @param show
         */
        void showSmart(boolean show);

        /**
         * 智能助理入口点击
         */
        void smartGo(AppModel model);
    }

    /**
     * Implemented by HomePresenter, which the fragment builds itself and calls directly.
     */
    interface Presenter extends BasePresenter {

        /**
         * 获取广告信息
         */
        void getAdInfo();

        /**
         * 获取生日信息
         */
        void getCongratulationInfo();

        /**
         * 获取智能点击
         */
        void getSmartStaff();

        /**
         * 是否显示智能入口
         */
        void isSmartShow();

        /**
         * 获取最新话题列表
         */
        void loadTopicList();
    }
}
