package com.dortefen.mobile.search.ui.main.recommend;

/**
 * One entry of the server's "recommends" array: a word offered as a query.
 */
public class RecommendBean {
    private String name;

    public String getName() {
        return name;
    }
}
