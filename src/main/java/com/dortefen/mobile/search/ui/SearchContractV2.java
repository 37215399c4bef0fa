/*
 * Declares the contract between the search screen and its presenter. The presenter runs searches
 * and fetches or caches tabs, and it moves the view through its hint, loading, no-data and result
 * states. The view gets its presenter through BaseView's setPresenter.
 */
package com.dortefen.mobile.search.ui;

import com.dortefen.mobile.base.app.BasePresenter;
import com.dortefen.mobile.base.app.BaseView;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.search.expose.SearchParams;
import com.dortefen.mobile.search.ui.main.hint.bean.HintBean;

import java.util.HashMap;
import java.util.List;

public interface SearchContractV2 {

    interface View extends BaseView<Presenter> {
        void setTabsData(List<HintBean> data);

        void showHintView();

        void showLoading();

        void hideLoading();

        void showNoDataView();

        /**
         * The presenter shown passes -1 as extracount when a search returns one type, and its
         * current limit when several types come back.
         */
        void showSearchResult(@SearchParams.SearchType String type, List<ISearchBean> beans, int extracount);

        void showSearchResultView();
    }

    interface Presenter extends BasePresenter {
        void searchData(String searchWord, String searchType, HashMap<String, Object> dataMap, String fits);

        void setLimit(int limit);

        void requestGetTabs();

        List<HintBean> getTabCacheData();
    }
}
