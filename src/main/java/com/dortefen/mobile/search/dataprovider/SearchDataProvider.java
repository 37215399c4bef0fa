/*
 * Runs one multi-source search at a time: search() flags the running instance as cancelled,
 * creates a new one and fans the keyword out to one provider per requested type. Each provider
 * reports into onProviderResult, which stores non-empty lists by type and counts reports. When the
 * count reaches the number of types, the map goes to the listener on the UI thread unless the
 * instance was cancelled. The static LOCK guards all of this state, and the static currentInstance
 * points to the search still in progress.
 */
package com.dortefen.mobile.search.dataprovider;

import com.dortefen.mobile.imlib.util.ExecutorUtil;
import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.search.expose.ISearchActionListener;
import com.dortefen.mobile.search.expose.ISearchResultListener;
import com.dortefen.mobile.search.utils.SearchLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class SearchDataProvider {
    /**
     * The search in progress; it is replaced when a new search starts and cleared when a search
     * completes without being cancelled.
     */
    private static SearchDataProvider currentInstance;
    private static final Object LOCK = new Object();

    public static void search(
            String sessionId,
            final String keyword,
            final List<String> searchTypes,
            int mode,
            HashMap<String, Object> filters,
            String source,
            final ISearchActionListener<Map<String, List<ISearchBean>>> listener) {
        synchronized (LOCK) {
            if (currentInstance != null) {
                // sessionId must not be null. A different session tells the old listener cancel()
                // on the UI thread, while a new search in the same session drops the old results
                // without telling its listener.
                if (!sessionId.equals(currentInstance.sessionId)) {
                    final ISearchActionListener<Map<String, List<ISearchBean>>> previousListener = currentInstance.listener;
                    ExecutorUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // uses the listener of the instance being replaced, captured above
                            if (previousListener != null) {
                                previousListener.cancel();
                            }
                        }
                    });
                }
                // The flagged instance still receives provider results but never delivers them.
                currentInstance.cancelSearch();
            }
            currentInstance = new SearchDataProvider(sessionId, keyword, searchTypes, listener);
            SearchLog.d(String.valueOf(currentInstance.hashCode()), " , start search keyword = ", keyword, " , searchTypes = ", searchTypes.toString());
            SearchDbRequestParams params = new SearchDbRequestParams(keyword);
            params.mode = mode;
            // filters and source stay null in params unless a non-empty map or a non-null source
            // is given.
            if (filters != null && !filters.isEmpty()) {
                params.filters = filters;
            }
            if (source != null) {
                params.source = source;
            }
            // Dispatch runs while LOCK is held; providers that answer synchronously re-enter
            // onProviderResult on the same thread, which works because synchronized locks are
            // reentrant.
            currentInstance.dispatchSearch(params);
        }
    }

    private final List<String> searchTypes;
    private final ISearchActionListener<Map<String, List<ISearchBean>>> listener;
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Counts every report, null ones included, and is compared with the number of types to detect
     * completion.
     */
    private final AtomicInteger completedCount = new AtomicInteger(0);
    private final Map<String, List<ISearchBean>> results = new HashMap<>();
    public String sessionId = "";
    private final String keyword;

    private SearchDataProvider(String sessionId, String keyword,
                               final List<String> searchTypes,
                               final ISearchActionListener<Map<String, List<ISearchBean>>> listener) {
        this.sessionId = sessionId;
        this.keyword = keyword;
        this.searchTypes = searchTypes;
        this.listener = listener;
    }

    private void cancelSearch() {
        synchronized (LOCK) {
            SearchLog.d(String.valueOf(hashCode()), " , cancelSearch , keyword = ", keyword, " , provider=", String.valueOf(currentInstance.hashCode()));
            cancelled.set(true);
        }
    }

    private void dispatchSearch(final SearchDbRequestParams params) {
        for (final String type : searchTypes) {
            ProviderFactory.createProvider(type).startSearch(params, new ISearchResultListener<List<ISearchBean>>() {
                @Override
                public void onSearchResult(List<ISearchBean> result) {
                    onProviderResult(type, result);
                }
            });
        }
    }

    private void onProviderResult(String type, List<ISearchBean> result) {
        synchronized (LOCK) {
            // Only non-empty lists are stored; with duplicate types in the list, the last
            // non-empty report for that key wins.
            if (result != null && result.size() != 0) {
                results.put(type, result);
            }
            SearchLog.d(String.valueOf(hashCode()), " , search result type = ", type, " , typeResultSize = ", (result == null ? "null" : result.size()) + ", allResult.size=" + completedCount.incrementAndGet());
            // Example: for types ["contact","app"], contact returns three beans and is stored
            // (count 1), then app returns null (count 2, which equals 2), so the map holds only
            // "contact". With no types nothing reports and no result is ever delivered.
            if (completedCount.get() == searchTypes.size()) {
                if (cancelled.get()) {
                    SearchLog.d(String.valueOf(hashCode()), " , search cancel");
                    return;
                } else {
                    // Only an uncancelled finish clears currentInstance, because a cancelled one
                    // was already replaced in search().
                    currentInstance = null;
                    ExecutorUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SearchLog.d(String.valueOf(SearchDataProvider.this.hashCode()), " , search complete");
                            // The results map field itself is handed to the listener.
                            listener.onSearchResult(results);
                        }
                    });
                }
            }
        }
    }
}
