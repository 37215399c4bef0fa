/*
 * Starts ToolProcessService during app startup, but only once the stored privacy_auth flag is
 * true; until then both creation hooks do nothing. The UI and background hooks forward to their
 * delayed counterparts, and only the UI one does any work.
 */
package com.dortefen.mobile.plugin.weblib;

import android.app.Application;
import android.content.Intent;

import com.dortefen.androidcomponent.core.ProcessAnnotation;
import com.dortefen.androidcomponent.lifecycle.ComponentAppLifeCycle;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.plugin.weblib.service.ToolProcessService;

@ProcessAnnotation(processName = "com.dortefen.mismobile")
public class WebPluginLifecycleCallback extends ComponentAppLifeCycle {
    @Override
    public void onAppCreateWithBack(Application application,String processName) {
        // A missing preference reads as false, so a fresh install skips this setup until the flag
        // has been saved as true.
        if (SpHelper.getInstance().getBoolean("privacy_auth", Boolean.FALSE)) {
            onDelayCreateWithBack(application, processName);
        }
    }

    @Override
    public void onAppCreateWithUI(Application application,String processName) {
        if (SpHelper.getInstance().getBoolean("privacy_auth", Boolean.FALSE)) {
            onDelayCreateWithUI(application, processName);
        }
    }

    @Override
    public void onDelayCreateWithUI(Application application, String processName) {
        try {
            Intent intent = new Intent(application, ToolProcessService.class);
            // Start errors are printed and swallowed so app creation carries on.
            application.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDelayCreateWithBack(Application application, String processName) {

    }

    @Override
    public int getLevel() {
        return 1;
    }
}
