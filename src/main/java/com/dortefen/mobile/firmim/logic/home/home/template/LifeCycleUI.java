/*
 * Lifecycle calls a host forwards to a section, with visibility passed on resume.
 */
package com.dortefen.mobile.firmim.logic.home.home.template;

import android.content.Context;

public interface LifeCycleUI {
    void onCreate(Context context);

    void onDestroy();

    void onPause();

    void onResume(boolean isVisibleToUser);
}
