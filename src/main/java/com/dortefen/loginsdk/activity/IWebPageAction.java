package com.dortefen.loginsdk.activity;

/**
 * A web page of the login flow, told which URL and title to show.
 */
public interface IWebPageAction {
    void onMatchPage(String url, String title);
}
