/*
 * Holds one search hint: the appid and filters that SearchHintAdapter reports on tap, plus the
 * icon URL and text it displays. No value is checked, so any field may be null.
 */
package com.dortefen.mobile.search.ui.main.hint.bean;

import com.dortefen.mobile.search.screen.bean.SearchScreenStyleBean;

import java.util.ArrayList;

public class HintBean {

    private String appid;
    private String icon;
    private String text;
    private ArrayList<SearchScreenStyleBean> filters;

    public String getAppid() {
        return appid;
    }

    public ArrayList<SearchScreenStyleBean> getFilters() {
        return filters;
    }

    public void setFilters(ArrayList<SearchScreenStyleBean> filters) {
        this.filters = filters;
    }

    public HintBean() {
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Sets only text and appid, so icon and filters stay null.
     */
    public HintBean(String text, String appId) {
        this.text = text;
        this.appid = appId;
    }
}
