/*
 * Opens search pages from outside the module. startPageByParams validates a SearchParams and
 * stores it in a static map under its request id. It then routes to the main search page with only
 * that id, so the page must fetch the params through getSearchParamsById. Entries stay in the map
 * until removeSearchParamsById is called. A static activity list lets clearActivity finish all
 * registered pages together.
 */
package com.dortefen.mobile.search.expose;

import android.app.Activity;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.search.utils.SearchLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SearchApi {
    private SearchApi(){}
    public static final String REQUEST_ID_KEY = "requestId";

    private static final HashMap<String, SearchParams> searchParamsMap = new HashMap<>();
    private static List<Activity> activities = new ArrayList<>();


    /**
     * 向搜索详情页页面之间传递参数
     */
    private static void saveSearchParams(SearchParams params){
        searchParamsMap.put(params.getRequestId(), params);
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes every registered activity, then empties the list so the same activities are not
     * finished twice.
     */
    public static void clearActivity() {
        if (activities != null) {
            for (Activity activity : activities) {
                activity.finish();
            }
            activities.clear();
        }
    }

    public static SearchParams getSearchParamsById(String requestId) {
        return searchParamsMap.get(requestId);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void removeSearchParamsById(String requestId) {
        searchParamsMap.remove(requestId);
    }

    /**
     * 开启搜索主页
     * @param from 搜索来源
     * @param searchTypes 参与搜索的类型
     */
    public static void startMainPage(String from, @SearchParams.SearchType String... searchTypes){
        // TYPE_MAIN and PAGE_TYPE_MAIN both hold "main", so this params passes the page-type check
        // in startPageByParams and the main page opens.
        startPageByParams(SearchParams.create()
                .pageType(SearchParams.TYPE_MAIN)
                .from(from)
                .searchType(searchTypes)
                .build());
    }

    public static void startPageByParams(SearchParams params){
        // Invalid params are dropped with only a debug log, and nothing is stored or opened.
        if(!InputOutputDataCheckUtil.checkParams(params)){
            return;
        }

        saveSearchParams(params);

        SearchLog.d("SearchApi：", "startPageByParams , params = ", params.toString());

        // Only the main page type is routed. Params with any other page type stay stored in the
        // map, but no page opens.
        if(SearchParams.PAGE_TYPE_MAIN.equals(params.getPageType())){
            Router.build("mis://search/mainV2")
                    .with(REQUEST_ID_KEY, params.getRequestId())
                    .go(BaseApplication.getAppContext());
        }
    }
}
