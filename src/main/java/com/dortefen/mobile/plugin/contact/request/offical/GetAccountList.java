/*
 * Fetches the official account list as a JSON array and returns it as an ArrayList of
 * OfficialBean, with no caching. GetAccountUserList calls the same endpoint but maps the entries
 * to IMUser.
 */
package com.dortefen.mobile.plugin.contact.request.offical;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.imlib.model.offical.OfficialBean;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获得公众账号列表
 */
public class GetAccountList extends BaseRequest {
    public GetAccountList(IRequestCallBack back) {
        super(back);
        mUrl = AppConstant.NetConfig.IP + "/official/officialClient/officialListV2";
    }

    @Override
    public void execute(String bid, Object requestObj, ParamsArrayList args, ParamsArrayList files) {
        getStringResponse(bid, requestObj, args, files);
    }

    @Override
    public void onResult(String bid, Object json, HashMap headers) {
        // The reply must be a JSON array here, whereas most requests in this package expect an
        // object. An object reply is reported as empty.
        if (json != null && json instanceof JsonElement && ((JsonElement) json).isJsonArray()) {
            JsonArray ele = ((JsonElement) json).getAsJsonArray();
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds OfficialBean elements instead of generic maps.
            ArrayList<OfficialBean> beans = GSonHelper.getGSon().fromJson(ele, new TypeToken<ArrayList<OfficialBean>>() {
            }.getType());
            // An empty array counts as failure. For example, a reply of [] gives size 0 and leads
            // to EMPTY_RESULT, so the caller gets an error rather than an empty list.
            if (beans == null || beans.size() == 0) {
                reportFail(bid, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
            } else {
                reportSuccess(bid, beans, null);
            }
        } else {
            reportFail(bid, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
        }
    }
}
