/*
 * Controls a section can use on its host's refresh and load-more layout.
 */
package com.dortefen.mobile.firmim.logic.home.home.template;

public interface RefreshLayoutAction {
    void setEnableRefresh(boolean setEnableRefresh);

    boolean isRefreshing();

    void setEnableLoadmore(boolean setEnableLoadmore);

    void finishLoadmore();

}
