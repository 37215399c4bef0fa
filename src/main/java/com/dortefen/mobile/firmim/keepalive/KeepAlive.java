package com.dortefen.mobile.firmim.keepalive;

import android.app.Application;
import android.content.Intent;

import com.dortefen.mobile.firmim.logic.initialization.PlaceHolderService;

/**
 * Keeps the main process ranked as a service process at start by starting the place-holder
 * service, which does no work and stops once its queue is empty.
 */
public class KeepAlive {

    public static void init(Application application) {
        try {
            application.startService(new Intent(application, PlaceHolderService.class));
        } catch (RuntimeException e) {
            // Started from the background on newer systems: the process simply is not kept.
            e.printStackTrace();
        }
    }
}
