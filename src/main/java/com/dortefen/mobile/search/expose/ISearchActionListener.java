/*
 * Callback for a search result that the receiver can also cancel.
 */
package com.dortefen.mobile.search.expose;

/**
 * des：可控制取消操作的向外暴露结果回调
 */
public interface ISearchActionListener<T> extends ISearchResultListener<T>{
    void cancel();
}
