/*
 * Handles the "share" action. It URL-decodes the JsRequestData extra as UTF-8, parses the result
 * with Gson into a ShareBean and shows the share UI through ShareUtil. A context that is not an
 * Activity is replaced by AppManager's current activity.
 */
package com.dortefen.mobile.firmim.router.node;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppManager;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.firmim.router.model.ShareBean;
import com.dortefen.mobile.firmim.router.utils.ShareUtil;
import com.dortefen.mobile.middle.mis.protocol.router.RouteNode;
import com.dortefen.mobile.middle.mis.protocol.router.RouteRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;

public class ShareNode extends RouteNode {
    @Override
    public void execute(Context context, RouteRequest request) {
        if (TextUtils.equals(request.getAction(), "share")) {
            String jsonData = null;
            try {
                String rawData = request.getExtra().getString("JsRequestData");
                if (rawData != null) {
                    // URLDecoder also turns '+' into a space, so "%7B%22title%22%3A%22a+b%22%7D"
                    // becomes {"title":"a b"}.
                    jsonData = URLDecoder.decode(rawData,"UTF-8");
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // A malformed escape such as "%zz" throws IllegalArgumentException and leaves
                // jsonData null, so nothing is shown.
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(jsonData)) {
                Type type = new TypeToken<ShareBean>() {
                }.getType();
                ShareBean shareBean = GSonHelper.getGSon().fromJson(jsonData,type);
                // A JSON null gives a null bean, and nothing is shown.
                if(shareBean!=null){
                    if(context instanceof Activity){
                        ShareUtil.showShare(shareBean,context);
                    }else {
                        ShareUtil.showShare(shareBean,AppManager.getInstance().getCurrentActivity());
                    }

                }
            }
        }
    }
}
