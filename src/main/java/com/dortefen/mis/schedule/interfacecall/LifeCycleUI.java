/*
 * Declares lifecycle callbacks for create, resume with a refresh flag, pause and destroy.
 */
package com.dortefen.mis.schedule.interfacecall;

import android.content.Context;

public interface LifeCycleUI {

    void onCreate(Context context);

    void onResume(boolean needRefresh);

    void onPause();

    void onDestory();
}
