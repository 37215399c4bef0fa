/* Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served): written from the app's callers. */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullToUpLoad, ReleaseToRefresh, ReleaseToLoad, Refreshing, Loading, RefreshFinish, LoadFinish
}
