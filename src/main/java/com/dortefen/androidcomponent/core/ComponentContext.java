/*
 * Static entry point that looks up registered services by name and forwards application startup
 * events to the lifecycle service. onAppCreate and onDelayInit resolve the current process name
 * and pass it, with the Application, to the service registered under LIFECYCLE_SERVICE.
 * SystemServer.start must have registered that service first; otherwise the lookup returns null
 * and the call throws NullPointerException.
 */
package com.dortefen.androidcomponent.core;

import android.app.Application;

import com.dortefen.androidcomponent.lifecycle.ComponentService;
import com.dortefen.androidcomponent.util.ProcessUtil;

public class ComponentContext {

    /**
     * Global switch read by ComponentService to decide whether to build per-delegate timing and
     * level strings; openDebug turns it on.
     */
    public static boolean debug = false;

    public static final String LIFECYCLE_SERVICE = "lifecycle";

    public static final String LOGIN_SERVICE = "login";

    String permissionService = "permission";

    public static IService getService(String s) {
        return ServiceManager.getService(s);
    }

    public static void onAppCreate(Application application) {
        String processName = ProcessUtil.getCruProcessName(application);
        ComponentService componentService = (ComponentService) ComponentContext.getService(ComponentContext.LIFECYCLE_SERVICE);
        componentService.onAppCreate(application, processName);
    }

    public static void onDelayInit(Application application) {
        String processName = ProcessUtil.getCruProcessName(application);
        ComponentService componentService = (ComponentService) ComponentContext.getService(ComponentContext.LIFECYCLE_SERVICE);
        componentService.onDelayInit(application, processName);
    }

    public static void openDebug() {
        ComponentContext.debug = true;
    }

}
