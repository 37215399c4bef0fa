/*
 * Base screen for search activities. On create it reads the "requestId" extra from the launching
 * intent and looks up the SearchParams that SearchApi holds under that id, then copies out the UI
 * config and result listener for subclasses. If no params exist, the screen finishes at once and
 * never registers itself. Otherwise it registers with SearchApi until it is destroyed. Subclasses
 * pass chosen items back to the caller through returnSelectData.
 */
package com.dortefen.mobile.search.ui.base;

import android.os.Bundle;

import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.search.expose.ISearchResultListener;
import com.dortefen.mobile.search.expose.SearchApi;
import com.dortefen.mobile.search.expose.SearchParams;
import com.dortefen.mobile.search.expose.UiConfig;
import com.dortefen.mobile.search.utils.SearchLog;

import java.util.List;

public class SearchBaseActivity extends BaseActivity {

    public SearchParams searchParams;
    private String searchId;
    protected ISearchResultListener<List<ISearchBean>> iSearchResultListener;
    protected UiConfig uiConfig;

    /**
     * Returns false and has already called finish() when no params are stored for the id; callers
     * must stop setting up in that case, as onCreate does.
     */
    protected boolean initParams() {
        searchId = getIntent().getStringExtra("requestId");
        searchParams = SearchApi.getSearchParamsById(searchId);
        if (searchParams == null) {
            SearchLog.d("SearchBaseActivity", "searchParams为空 , searchId = ", searchId);
            finish();
            return false;
        }
        uiConfig = searchParams.getUiConfig();
        iSearchResultListener = searchParams.getListener();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useMisStyle();
        super.onCreate(savedInstanceState);
        if (!initParams()) {
            return;
        }
        // Reached only when params were found, so a screen that finished during setup is never
        // added.
        SearchApi.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        SearchApi.removeActivity(this);
        super.onDestroy();
        // The params entry is dropped only after super.onDestroy() has run, and only when the
        // screen is closing: an activity recreated after a configuration change looks them up again.
        if (isFinishing()) {
            SearchApi.removeSearchParamsById(searchId);
        }
    }

    /**
     * Hands the selection to the listener from the params; if none was given, the data is dropped
     * without notice.
     */
    protected void returnSelectData(List<ISearchBean> data) {

        if (iSearchResultListener != null) {
            iSearchResultListener.onSearchResult(data);
        }
    }
}
