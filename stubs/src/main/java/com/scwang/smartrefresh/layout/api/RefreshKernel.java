/* Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh, not served): written from the app's callers. */
package com.scwang.smartrefresh.layout.api;

/** What a header or footer may ask of the layout it sits in. */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
