/*
 * Handles the "back" action by finishing the activity that AppManager reports as current, not the
 * passed context; a null request or any other action does nothing.
 */
package com.dortefen.mobile.firmim.router.node;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.mobile.base.app.AppManager;
import com.dortefen.mobile.middle.mis.protocol.router.RouteNode;
import com.dortefen.mobile.middle.mis.protocol.router.RouteRequest;

public class NavbarNode extends RouteNode {
    @Override
    public void execute(Context context, RouteRequest request) {
        if (request == null){
            return;
        }
        if (TextUtils.equals(request.getAction(), "back")){
            AppManager.getInstance().getCurrentActivity().finish();

        }
    }
}
