/*
 * Answers router requests for the user target by action. INFO reads the signed-in user from
 * UserManager and returns five of its fields in a map through the request's callback. DETAIL
 * parses the page's JSON from the request extra and routes to the user detail page. Any other
 * action fails through the callback. Replies carry the request's ID. With no callback, INFO does
 * nothing and failures go unreported, but DETAIL still navigates when it finds a userId.
 */
package com.dortefen.mobile.firmim.router.node;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.firmim.router.RouterActions;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.protocol.router.RouteNode;
import com.dortefen.mobile.middle.mis.protocol.router.RouteRequest;
import com.dortefen.mobile.plugin.login.UserManager;

import java.util.HashMap;

/**
 * The user target: info answers the signed-in user's fields (as the callback's map, which the bridge
 * sends to the page), detail opens the card of the user the page names (userId in JsRequestData).
 */
public class UserNode extends RouteNode {
    @Override
    public void execute(Context context, RouteRequest request) {
        String action = request.getAction();
        if (TextUtils.equals(action, RouterActions.INFO)) {
            DContact user = UserManager.getInstance().getCurrentUser();
            // Without a callback there is nowhere to send the fields, so INFO stops here even when
            // a user is signed in.
            if (request.getCallBack() == null) {
                return;
            }
            if (user == null) {
                request.getCallBack().onFail(request.getRequestID(), "ERROR", "not signed in", null);
                return;
            }
            HashMap<String, Object> info = new HashMap<>();
            info.put("userId", user.id);
            info.put("name", user.name);
            info.put("oaname", user.oaname);
            info.put("departname", user.departname);
            info.put("portraituri", user.portraituri);
            request.getCallBack().onSuccess(request.getRequestID(), null, info);
        } else if (TextUtils.equals(action, RouterActions.DETAIL)) {
            String data = request.getExtra().getString("JsRequestData");
            JsonObject params;
            try {
                // An empty or absent string gives no params. Malformed JSON, or JSON that is not
                // an object such as "[1]", makes Gson throw a RuntimeException, which is caught
                // below and also leaves params null.
                params = TextUtils.isEmpty(data) ? null : JsonParser.parseString(data).getAsJsonObject();
            } catch (RuntimeException e) {
                params = null;
            }
            // userId must be a JSON primitive: 42 passes and becomes "42" through getAsString. An
            // object, an array or JSON null fails this test and falls through to "missing userId".
            if (params != null && params.has("userId") && params.get("userId").isJsonPrimitive()) {
                // Navigation happens before the callback check, so the page opens even when nobody
                // is waiting for an answer.
                Router.build("mis://user/detail").with("userId", params.get("userId").getAsString()).go(context);
                if (request.getCallBack() != null) {
                    request.getCallBack().onSuccess(request.getRequestID(), null, null);
                }
            } else if (request.getCallBack() != null) {
                request.getCallBack().onFail(request.getRequestID(), "ERROR", "missing userId", null);
            }
        } else if (request.getCallBack() != null) {
            // A null action also lands here, giving the message "unknown action null".
            request.getCallBack().onFail(request.getRequestID(), "ERROR", "unknown action " + action, null);
        }
    }
}
