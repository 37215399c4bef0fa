package com.dortefen.mobile.firmim.router.node;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.mobile.base.app.bean.DContact;
import com.dortefen.mobile.firmim.router.RouterActions;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.protocol.router.RouteNode;
import com.dortefen.mobile.middle.mis.protocol.router.RouteRequest;
import com.dortefen.mobile.plugin.login.UserManager;

import java.util.HashMap;

/**
 * The user target: info answers the signed-in user, detail opens a user's card (userId).
 */
public class UserNode extends RouteNode {
    @Override
    public void execute(Context context, RouteRequest request) {
        String action = request.getAction();
        if (TextUtils.equals(action, RouterActions.INFO)) {
            DContact user = UserManager.getInstance().getCurrentUser();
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
            request.getCallBack().onSuccess(request.getRequestID(), info, null);
        } else if (TextUtils.equals(action, RouterActions.DETAIL)) {
            Router.build("mis://user/detail").with("userId", request.getExtra().getString("userId"))
                    .go(context);
        } else if (request.getCallBack() != null) {
            request.getCallBack().onFail(request.getRequestID(), "ERROR", "unknown action " + action, null);
        }
    }
}
