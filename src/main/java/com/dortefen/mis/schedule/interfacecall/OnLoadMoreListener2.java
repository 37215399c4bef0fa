/*
 * Declares one callback invoked to signal that loading more items has completed.
 */
package com.dortefen.mis.schedule.interfacecall;

public interface OnLoadMoreListener2 {
    public void onLoadMoreComplete();
}
