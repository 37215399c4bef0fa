// Stand-in for SmartRefreshLayout 1.0.x's (com.scwang.smartrefresh, not served) layout interface:
// what a listener may call back on.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();

    RefreshLayout setEnableRefresh(boolean enable);

    RefreshLayout setEnableLoadmore(boolean enable);
}
