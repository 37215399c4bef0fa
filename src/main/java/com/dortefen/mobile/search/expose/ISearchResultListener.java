/*
 * Callback that hands a search result of type T back to the caller.
 */
package com.dortefen.mobile.search.expose;

public interface ISearchResultListener<T> {
    /**
     * @param result 与外部回调的结果（可选）
     */
    void onSearchResult(T result);
}
