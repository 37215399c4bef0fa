/*
 * Callback for a tap on a home app, receiving the tapped model and its adapter position.
 */
package com.dortefen.mobile.firmim.logic.home.home.applist;

import com.dortefen.mobile.pluginappcenter.model.AppModel;

public interface OnAppClickListener {
    void onAppClick(AppModel model,int position);
}
