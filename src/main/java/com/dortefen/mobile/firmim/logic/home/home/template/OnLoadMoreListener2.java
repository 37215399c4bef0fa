/*
 * Callback a section invokes once its load-more work finishes.
 */
package com.dortefen.mobile.firmim.logic.home.home.template;

public interface OnLoadMoreListener2 {
    /** loadmore */
    void onLoadMoreComplete();
}
