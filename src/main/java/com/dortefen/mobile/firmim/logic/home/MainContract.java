package com.dortefen.mobile.firmim.logic.home;

import androidx.fragment.app.Fragment;

import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;

interface MainContract {

    interface View extends BaseView<Presenter> {
        /**
         * The index follows the order of MainActivity's fragment list.
         */
        void selectView(int index);

        void selectView(String className);

        void setTodoTabIndex(String index);

        void showTodoBadgeNumber(int num);
    }

    interface Presenter extends BasePresenter {

        void checkUpdate();
        /**
         * 点击相应的页面时需要对统计的数据进行上报
         *
         * @param fragment
         */
        void analysisData(Fragment fragment);

        void updateWhiteList();

        void updateADCache();

        void updateSubordinateList();

        void syncServerTime();

        void clear();

        void getTodoBadgeNum();
    }
}
