/*
 * Implemented by AppListView; AppAdapter calls it for a tapped app before the click listener.
 */
package com.dortefen.mobile.firmim.logic.home.home.applist;

import com.dortefen.mobile.pluginappcenter.model.AppModel;

/**
 * 首页应用列表权限
 */
public interface OnPermissionListener {
    void onCheckPermission(AppModel model);
}
