/*
 * Lets a host hand a section its refresh and load-more listeners and its layout controls.
 */
package com.dortefen.mobile.firmim.logic.home.home.template;

public interface RefreshUI {
    void onRefresh(OnRefreshListener2 onRefreshListener);

    void onLoadMore(OnLoadMoreListener2 onLoadMoreListener);

    void setRefreshLayoutAction(RefreshLayoutAction smartRefresh);
}
