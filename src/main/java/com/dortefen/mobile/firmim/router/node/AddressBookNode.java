/*
 * Handles only the personalInfo action. It reads the JsRequestData extra as a JSON object of
 * strings and, when that object holds "userId", opens ContactDetailActivity for that user.
 */
package com.dortefen.mobile.firmim.router.node;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.firmim.router.RouterActions;
import com.dortefen.mobile.middle.mis.protocol.router.RouteNode;
import com.dortefen.mobile.middle.mis.protocol.router.RouteRequest;
import com.dortefen.mobile.plugin.contact.activity.ContactDetailActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class AddressBookNode extends RouteNode {
    @Override
    public void execute(Context context, RouteRequest request) {
        //个人信息
        if (TextUtils.equals(request.getAction(), RouterActions.PERSONAL_INFO)) {
            String jsonData = request.getExtra().getString("JsRequestData");
            if (!TextUtils.isEmpty(jsonData)) {
                // The TypeToken keeps the HashMap<String,String> type for Gson; JSON such as
                // {"userId":"u42"} gives a map whose "userId" value becomes the "extra_im_user_id"
                // extra.
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                Map<String, String> paramsMap = GSonHelper.getGSon().fromJson(jsonData, type);
                // A blank extra, a JSON null (which gives a null map) or a map without "userId"
                // opens nothing.
                if (paramsMap != null && paramsMap.containsKey("userId")) {
                    Intent intent = new Intent(context, ContactDetailActivity.class);
                    intent.putExtra("extra_im_user_id", paramsMap.get("userId"));
                    context.startActivity(intent);
                }

            }
        }
    }
}
