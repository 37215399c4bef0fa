package com.dortefen.loginsdk.activity;

/**
 * A page that shows a loading state while a request runs.
 */
public interface IPageAction {
    void onLoading();

    void onLoadFinished();
}
