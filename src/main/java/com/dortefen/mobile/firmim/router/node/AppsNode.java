package com.dortefen.mobile.firmim.router.node;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dortefen.mobile.base.app.AppManager;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.protocol.router.RouteNode;
import com.dortefen.mobile.middle.mis.protocol.router.RouteRequest;

import java.util.HashMap;
import java.util.Map;

public class AppsNode extends RouteNode {

    public Map<String, String> actionByUrl;
    public AppsNode() {
        actionByUrl = new HashMap<>();
        actionByUrl.put("mis://APlus/home", "mis.intent.action.APLUS");
        actionByUrl.put("mis://csc/home", "mis.intent.action.CSC");
        actionByUrl.put("mis://meeting/signin", "mis.intent.action.MEETING");
        actionByUrl.put("mis://meetingRoom/main", "mis.intent.action.MEETING");
        actionByUrl.put("mis://magicHome/categories#push","mis.intent.action.MAGIC_HOME");
        actionByUrl.put("mis://magicHome/list","mis.intent.action.MAGIC_HOME");
        actionByUrl.put("mis://project/signin", "mis.intent.action.PUNCH_CARD");
        actionByUrl.put("mis://videoMeeting/list", "mis.intent.action.meeting");
        actionByUrl.put("mis://honourTime/list", "mis.intent.action.honour");
        actionByUrl.put("mis://authCheck/list", "mis.intent.action.ChildApps");
        actionByUrl.put("mis://scan/qrcode#push","mis.intent.action.QRCode");
        actionByUrl.put("mis://invoice/home#push","mis.intent.action.INVOICE");
        actionByUrl.put("mis://im/file#push","mis.intent.action.file");

        actionByUrl.put("mis://RedEnvelope/record#push","mis.intent.action.red.envelope");
        actionByUrl.put("mis://wblive/wblivePlay","mis://wblive/wblivePlay");
        actionByUrl.put("mis://crm/receipt#push","mis.intent.action.receipt");
        actionByUrl.put("mis://airPlay/showMainPage","mis.intent.action.SHARE_SCREEN");
        actionByUrl.put("mis://auth/otpPage","mis.intent.action.misdunopt");
        actionByUrl.put("mis://schedule/main","mis.intent.action.ScheduleMain");

    }

    @Override
    public void execute(Context context, RouteRequest request) {
        String action = request.getAction();
        // Checked first, so no URI with this prefix reaches the map or the Router.
        if(action.startsWith("mis://faceSign/collect")){
            return;
        }
        else if (actionByUrl.containsKey(action)) {
            Intent intent = new Intent(actionByUrl.get(action));
            if (request.getExtra() != null){
                // Extras are copied only when the request has a Bundle, so a null Bundle is never
                // passed to putExtras.
                intent.putExtras(request.getExtra());
            }
            Activity activity = AppManager.getInstance().getCurrentActivity();
            // With no current activity, nothing is started and nothing is reported. A
            // startActivity failure, such as no app handling the action, is also caught and
            // dropped.
            if (activity !=null){
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {

                }
            }
        } else {
            Router.build(request.getAction()).with(request.getExtra()).go(context);
        }
    }
}
