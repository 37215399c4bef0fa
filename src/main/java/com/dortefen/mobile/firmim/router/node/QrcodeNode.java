/*
 * Queues the request in RouterPresent and then starts RouterActivity, which pops it on creation;
 * adding before starting keeps the activity from finding an empty queue and finishing at once.
 */
package com.dortefen.mobile.firmim.router.node;

import android.content.Context;
import android.content.Intent;

import com.dortefen.mobile.firmim.router.RouterPresent;
import com.dortefen.mobile.firmim.router.activity.RouterActivity;
import com.dortefen.mobile.middle.mis.protocol.router.RouteNode;
import com.dortefen.mobile.middle.mis.protocol.router.RouteRequest;

public class QrcodeNode extends RouteNode {
    @Override
    public void execute(Context context, RouteRequest request) {
        Intent intent = new Intent(context, RouterActivity.class);
        RouterPresent.addRequest(request);
        context.startActivity(intent);
    }
}
