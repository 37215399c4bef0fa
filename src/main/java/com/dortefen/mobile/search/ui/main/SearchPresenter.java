/*
 * Drives the search logic behind the view: it loads tab data from a stored JSON cache and from a
 * network request, adding fixed local tabs to both. It runs keyword searches through
 * SearchDataProvider and turns the result map into view calls. The view sets the limit before each
 * search, and the limit is read both when the search starts and when results arrive.
 */
package com.dortefen.mobile.search.ui.main;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.search.dataprovider.SearchDataProvider;
import com.dortefen.mobile.search.expose.ISearchActionListener;
import com.dortefen.mobile.search.request.SearchRequestCenter;
import com.dortefen.mobile.search.ui.main.hint.bean.HintBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class SearchPresenter implements SearchContract.Presenter {
    private final SearchContract.View view;
    public final static String TAG = "SearchPresenter";

    public final static String TABS_KEY = "search_tabs_key";

    /**
     * Per-type cap from setLimit, read again in the result callback, so a later setLimit affects
     * results still pending.
     */
    private int limit;

    public SearchPresenter(@NotNull SearchContract.View view) {
        this.view = view;
        // Registers with the view; SearchMainActivity ignores this call.
        view.setPresenter(this);
    }

    private boolean isEmptyAndShowHint(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            view.showHintView();
            return true;
        }
        return false;
    }

    /**
     * Mutates the given list: "all" goes first, and the service, function and tac tabs go at the
     * end.
     */
    public void addOtherItem(ArrayList<HintBean> list) {
        HintBean hintBean = new HintBean("全部", "all");
        list.add(0, hintBean);

        HintBean hintBean_sevices = new HintBean("服务号", "service");
        list.add(hintBean_sevices);

        HintBean hintBean_function = new HintBean("功能号", "function");
        list.add(hintBean_function);

        HintBean hintBean_tac = new HintBean("神奇家", "tac");
        list.add(hintBean_tac);
    }

    @Override
    public List<HintBean> getTabCacheData() {
        // The cache holds the raw server JSON without the local tabs, so they are added after each
        // parse and never duplicated. The result is null when parsing throws or yields no list,
        // after the exception is printed.
        String values = SpHelper.getInstance().getString(TABS_KEY);

        ArrayList<HintBean> hintBeans = null;
        try {
            hintBeans = GSonHelper.getGSon().fromJson(values, new TypeToken<ArrayList<HintBean>>() {
            }.getType());
            addOtherItem(hintBeans);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hintBeans;
    }

    @Override
    public void requestGetTabs() {
        // On failure the view gets an empty list. On success it gets the parsed list with local
        // tabs, and info's tabsData string becomes the new cache.
        SearchRequestCenter.getInstance().requestGetTabs(new IRequestUICallBack() {
            @Override
            public void onUIThreadFail(String errorCode, String msg, String value, HashMap info) {
                //获取分类数据失败，反正不能为null
                view.setTabsData(new ArrayList<>());
            }

            @Override
            public void onUIThreadSuccess(String rid, Object data, HashMap info) {
                ArrayList<HintBean> hintBeans = (ArrayList<HintBean>) data;
                addOtherItem(hintBeans);
                view.setTabsData(hintBeans);
                String tabsData = (String) info.get("tabsData");
                SpHelper.getInstance().put(TABS_KEY, tabsData, false);
            }
        });
    }

    @Override
    public void searchData(String keyword, List<String> searchTypes, HashMap<String, Object> params, String closeId) {
        // An empty keyword shows the hint state and sends no request.
        if (isEmptyAndShowHint(keyword)) {
            return;
        }

        view.showLoading();

        SearchDataProvider.search(
                "",
                keyword,
                searchTypes,
                limit,
                params,
                closeId,
                new ISearchActionListener<Map<String, List<ISearchBean>>>() {
                    @Override
                    public void onSearchResult(Map<String, List<ISearchBean>> data) {
                        // No types returned gives the no-data view, one type is shown with -1, and
                        // several types are each shown with the current limit.
                        if (data.size() == 0) {
                            view.showNoDataView();
                        } else if (data.size() == 1) {
                            for (String key : data.keySet()) {
                                view.showSearchResult(key, data.get(key), -1);
                            }
                        } else {
                            for (Map.Entry<String, List<ISearchBean>> entry : data.entrySet()) {
                                view.showSearchResult(entry.getKey(), entry.getValue(), limit);
                            }
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                }
        );
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
    }
}
