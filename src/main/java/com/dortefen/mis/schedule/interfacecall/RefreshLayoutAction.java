/*
 * Declares controls for a refresh layout: query whether it is refreshing, finish load-more, and
 * toggle load-more and refresh.
 */
package com.dortefen.mis.schedule.interfacecall;

public interface RefreshLayoutAction {
    boolean isRefreshing();

    void finishLoadmore();

    void setEnableLoadmore(boolean enable);

    void setEnableRefresh(boolean enable);

}
