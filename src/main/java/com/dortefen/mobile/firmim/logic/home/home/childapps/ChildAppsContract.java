/*
 * Links the child-app screen and its presenter: the presenter fetches by parent id and reports a
 * list, an error or no data.
 */
package com.dortefen.mobile.firmim.logic.home.home.childapps;

import com.dortefen.mobile.pluginappcenter.model.AppModel;

import java.util.List;

public interface ChildAppsContract {
    interface MainView {
        void showChildApps(List<AppModel> childApps);
        void showError(String errorInfo);
        void showNoData();
    }

    interface MainPresenter {
        void getChildApps(String parentId);
    }
}
