/*
 * Defines how the app center screen and its presenter talk: the presenter loads apps, badges and
 * category start positions and uploads common-app settings, and results come back through the
 * view's show methods.
 */
package com.dortefen.mobile.pluginappcenter.ui;

import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.List;

interface AppCenterContract {

    interface View extends BaseView<AppListPresenter> {

        void showErrorMessage(String msg);

        void showAppList();

        void showBadgeNumber(String appId, int number);

        void showTabLayout(String[] tabNames);
    }

    interface AppListPresenter extends BasePresenter {
        
        void loadApp();

        void uploadAppSetting(List<AppModel> appModels);

        Integer[] getCategoryIndex();

        void getAppBadge();

    }
}
