/*
 * Registers the built-in services into ServiceManager in a fixed order: the lifecycle service
 * first, then the login service. Each one is created reflectively and initialised during
 * registration. This fills the lifecycle service's component list before
 * ComponentContext.onAppCreate reads it, so start must run before those calls.
 */
package com.dortefen.androidcomponent.core;

import android.content.Context;

import com.dortefen.androidcomponent.lifecycle.ComponentService;
import com.dortefen.androidcomponent.login.UserStateService;

public class SystemServer {

    public static void start(Context context) {
        startLifecycle(context);
        reserve();
        startLogin(context);
    }

    private static void startLifecycle(Context context) {
        ServiceManager.addService(context, ComponentContext.LIFECYCLE_SERVICE,
                ServiceManager.newInstanceService(ComponentService.class));
    }

    private static void startLogin(Context context) {
        ServiceManager.addService(context, ComponentContext.LOGIN_SERVICE,
                ServiceManager.newInstanceService(UserStateService.class));
    }

    private static void reserve() {
        // empty
    }

}
