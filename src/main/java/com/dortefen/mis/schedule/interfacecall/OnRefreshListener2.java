/*
 * Declares one callback invoked to signal that a refresh has completed.
 */
package com.dortefen.mis.schedule.interfacecall;

public interface OnRefreshListener2 {
    public void onRefreshComplete();
}
