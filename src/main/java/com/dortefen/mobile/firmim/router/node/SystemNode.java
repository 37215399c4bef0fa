/*
 * Runs one route request by its action string and then reports to the request's callback, if it
 * has one. Every handled action ends in onSuccess with null data. Anything else, including pop
 * when the context is not an Activity, ends in onFail with "ERROR" and the action text.
 */
package com.dortefen.mobile.firmim.router.node;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.dortefen.mobile.firmim.router.RouterActions;
import com.dortefen.mobile.firmim.router.RouterPresent;
import com.dortefen.mobile.firmim.router.activity.RouterActivity;
import com.dortefen.mobile.middle.mis.protocol.router.RouteNode;
import com.dortefen.mobile.middle.mis.protocol.router.RouteRequest;

/**
 * The setting, photo, system and route targets: logout goes to RouterActivity, pop closes the
 * calling page, the two setting actions open the system's pages; any other action fails back.
 */
public class SystemNode extends RouteNode {
    @Override
    public void execute(Context context, RouteRequest request) {
        String action = request.getAction();
        // Logout stores the request in RouterPresent before starting RouterActivity, so the
        // request has been saved before that page is launched.
        if (TextUtils.equals(action, "logout")) {
            RouterPresent.addRequest(request);
            context.startActivity(new Intent(context, RouterActivity.class));
        } else if (TextUtils.equals(action, RouterActions.POP) && context instanceof Activity) {
            ((Activity) context).finish();
        } else if (TextUtils.equals(action, RouterActions.SCREEN_SETTING)) {
            // Opens this app's own details page in the system settings.
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null)));
        } else if (TextUtils.equals(action, RouterActions.OPEN_SYSTEM_LOCATION_PAGE)) {
            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } else {
            // Also reached for pop when the context cannot be finished.
            if (request.getCallBack() != null) {
                request.getCallBack().onFail(request.getRequestID(), "ERROR",
                        "unknown action " + action, null);
            }
            // Returning here means a failed request never gets onSuccess as well.
            return;
        }
        if (request.getCallBack() != null) {
            request.getCallBack().onSuccess(request.getRequestID(), null, null);
        }
    }
}
