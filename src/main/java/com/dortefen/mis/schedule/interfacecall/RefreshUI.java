/*
 * Declares hooks that receive a RefreshLayoutAction and handle load-more and refresh, each given a
 * listener to report completion.
 */
package com.dortefen.mis.schedule.interfacecall;

public interface RefreshUI {

    void setRefreshLayoutAction(RefreshLayoutAction action);

    void onLoadMore(OnLoadMoreListener2 listener);

    void onRefresh(OnRefreshListener2 listener);
}
