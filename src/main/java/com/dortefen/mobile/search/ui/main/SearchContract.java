/*
 * Pairs the view and presenter of the main search screen. The presenter fetches tabs, with a
 * cached copy available, and runs searches for a query across a list of types with extra params,
 * an id and a settable limit. The view answers with tab data, a loading state, hint or no-data
 * views, and results per type.
 */
package com.dortefen.mobile.search.ui.main;

import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.search.expose.SearchParams;
import com.dortefen.mobile.search.ui.main.hint.bean.HintBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface SearchContract {

    interface View extends BaseView<Presenter> {

        void setTabsData(ArrayList<HintBean> hintBeans);

        void showLoading();

        void hideHintView();

        void showHintView();

        void showNoDataView();

        void showSearchResult(@SearchParams.SearchType String type, List<ISearchBean> result, int totalCount);

    }

    interface Presenter extends BasePresenter {

        void requestGetTabs();

        List<HintBean> getTabCacheData();

        void setLimit(int limit);

        void searchData(String mQueries, List<String> type, HashMap<String, Object> params, String id);

    }
}
