/*
 * Pairs the app-center view, which shows the home app list and one app's badge count, with a
 * presenter base that adds a badge request visible only inside this package.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.appcenter;

import com.dortefen.mobile.firmim.logic.home.home.template.AbstractPresenter;
import com.dortefen.mobile.firmim.logic.home.home.template.AbstractView;
import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.List;

public interface AppCenterContract {
    interface View extends AbstractView{

        void showAppList(List<AppModel> appList, boolean getBadgeNumber);

        void showOABadgeNumber(String type,int badgeNumber);

    }

    abstract class Presenter<V extends View> extends AbstractPresenter<V> {
        abstract void getBadgeNumber();
    }
}
