package com.dortefen.loginsdk.internal;

import android.app.Activity;

import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;

/**
 * Opens the SDK page of a request from one of its own pages.
 */
public final class LoginRouter {

    private LoginRouter() {
    }

    public static void open(Activity activity, Request request) {
        LoginClient.launch(activity, request);
    }
}
