package com.dortefen.mobile.firmim.logic.home.home.template;

/** 刷新监听器 */
public interface OnRefreshListener2 {
    /** 下拉刷新，下拉刷新完成后,完成刷新，重置刷新状态 */
    void onRefreshComplete();
}
