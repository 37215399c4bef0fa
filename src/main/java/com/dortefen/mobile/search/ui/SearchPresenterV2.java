/*
 * Runs the search screen's logic. It checks the keyword, expands the "all" type into the main type
 * list, shows loading and hands the query to SearchDataProvider. Results go to the view through
 * setData, which also writes them to SearchDataCache. Tabs are fetched from SearchRequestCenter,
 * handed to the view and kept as JSON in SpHelper under TABS_KEY, where getTabCacheData parses
 * them back. limit stays 0 until setLimit is called, and its value is passed to every search.
 */
package com.dortefen.mobile.search.ui;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.search.dataprovider.SearchDataProvider;
import com.dortefen.mobile.search.expose.ISearchActionListener;
import com.dortefen.mobile.search.expose.SearchParams;
import com.dortefen.mobile.search.request.SearchRequestCenter;
import com.dortefen.mobile.search.ui.main.hint.bean.HintBean;
import com.dortefen.mobile.search.utils.SearchLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class SearchPresenterV2 implements SearchContractV2.Presenter {

    public static final String TAG = SearchPresenterV2.class.getSimpleName();
    private final SearchContractV2.View view;
    private int limit;
    public static final String TABS_KEY = "search_tabs_key";

    public SearchPresenterV2(@NotNull SearchContractV2.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * An empty or null keyword switches the view to its hint screen as a side effect, even when
     * searchData then goes on to search with filters alone.
     */
    private boolean isKeywordEmpty(String keyword) {
        boolean isEmpty = TextUtils.isEmpty(keyword);
        if (isEmpty) {
            view.showHintView();
        }
        return isEmpty;
    }

    @Override
    public List<HintBean> getTabCacheData() {

        // Returns null when nothing is stored under the key or when parsing throws; the exception
        // is only printed.
        String tabJsonStr = SpHelper.getInstance().getString(TABS_KEY);

        List<HintBean> tabHintList = null;

        try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // HintBean objects rather than plain maps.
            Type tabBeanType = new TypeToken<List<HintBean>>() {
            }.getType();
            tabHintList = GSonHelper.getGSon().fromJson(tabJsonStr, tabBeanType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tabHintList;
    }


    @Override
    public void requestGetTabs() {
        SearchRequestCenter.getInstance().requestGetTabs(new IRequestUICallBack() {
            @Override
            public void onUIThreadFail(String errorCode, String failMsg, String content, HashMap extra) {
                // failure is ignored
            }

            @Override
            public void onUIThreadSuccess(String responseContent, Object data, HashMap extra) {

                // Expects the request center to supply a List<HintBean> as data and the raw tab
                // JSON under "tabsData" in extra. The cached JSON then matches what the view
                // shows.
                view.setTabsData((List<HintBean>) data);

                String tabJson = (String) extra.get("tabsData");

                SpHelper.getInstance().put(TABS_KEY, tabJson, false);
            }
        });


    }

    @Override
    public void searchData(final String searchWord, final String type, HashMap<String, Object> dataMap, String orgid) {

        // Stops only when both the keyword and the filter map are empty, so a search on filters
        // alone continues. dataMap is read only when the keyword is empty, and in that case it
        // must be non-null.
        if (isKeywordEmpty(searchWord) && dataMap.isEmpty()) {
            return;
        }

        SearchLog.d("searchData  111   ","type= " + type ,"  searchWord=  " + searchWord,"   dataMap=  " + dataMap);

        final List<String> tmpTypes = new ArrayList<>();
        // type must be non-null. For example, "all" becomes every type from
        // SearchParams.getMainAllTypes(), while "x" becomes a one-element list.
        if (type.equals("all")) {
            tmpTypes.addAll(Arrays.asList(SearchParams.getMainAllTypes()));
        } else {
            tmpTypes.add(type);
        }

        view.showLoading();

        SearchDataProvider.search(type, searchWord, tmpTypes, limit, dataMap, orgid, new ISearchActionListener<Map<String, List<ISearchBean>>>() {
            @Override
            public void onSearchResult(Map<String, List<ISearchBean>> searchMap) {
                // true asks setData to cache each result list under the keyword.
                setData(searchMap, searchWord, type, true);
            }

            @Override
            public void cancel() {
                view.hideLoading();
                SearchLog.d("searchData  333   ","type= " + type ,"  searchWord=  " +searchWord);
            }
        });

    }

    /**
     * An empty map shows the no-data view. With one entry, its list is cached under the requested
     * type and shown with extracount -1. With several entries, each is cached under its own key
     * and shown with the current limit. For example, a search for "all" that returns two groups
     * calls showSearchResult twice, each time with extracount equal to limit.
     */
    public void setData(Map<String, ? extends List<ISearchBean>> searchMap, String keyword, String type, boolean saveCache) {
        if (searchMap.size() == 0) {
            view.showNoDataView();
        } else {
            if (searchMap.size() == 1) {
                for (String key : searchMap.keySet()) {
                    if (saveCache) {
                        SearchDataCache.saveSearchData(keyword, type, type, searchMap.get(key));
                    }
                    view.showSearchResult(key, searchMap.get(key), -1);
                }
            } else {
                for (Map.Entry<String, ? extends List<ISearchBean>> entry : searchMap.entrySet()) {
                    if (saveCache) {
                        SearchDataCache.saveSearchData(keyword, type, entry.getKey(), entry.getValue());
                    }
                    view.showSearchResult(entry.getKey(), entry.getValue(), limit);
                }

            }
        }
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
    }
}
