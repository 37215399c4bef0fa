/*
 * Turns a JSON array reply from /api/setting/cr into a list of DRules, one per object element,
 * each holding a key and a flat map of rule names to string values. Elements that are not objects
 * are skipped. A reply that is not an array, an empty resulting list, or an exception while
 * reporting success all end in an EMPTY_RESULT failure.
 */
package com.dortefen.mobile.plugin.login.request;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.plugin.login.model.DRules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrRequest extends BaseRequest {

    public CrRequest(IRequestUICallBack uiCallBack) {
        super(uiCallBack);
        mUrl = AppConstant.NetConfig.IP + "/api/setting/cr";
    }

    @Override
    public void execute(String requestTag, Object query, ParamsArrayList headers, ParamsArrayList params) {
    }

    @Override
    public void onResult(String requestID, Object data, HashMap statusCodes) {
        if (data == null || !(data instanceof JsonElement) || !((JsonElement) data).isJsonArray()) {
            ErrorCode error = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, "" + error.getValue(), error.getMessage(), null);
            return;
        }

        JsonArray arr = ((JsonElement) data).getAsJsonArray();
        List<DRules> rules = new ArrayList<DRules>(arr.size());
        for (int i = 0; i < arr.size(); i++) {
            JsonElement ele = arr.get(i);
            if (!ele.isJsonObject()) {
                continue;
            }

            DRules rule = new DRules();
            // The rule is added before its fields are filled, so an element whose rules field is
            // not an array still contributes a DRules with only its key set and rules not assigned
            // here.
            rules.add(rule);

            rule.key = ele.getAsJsonObject().get("key").getAsString();
            JsonElement obj = ele.getAsJsonObject().get("rules");
            if (!obj.isJsonArray()) {
                continue;
            }
            JsonArray ruleArr = obj.getAsJsonArray();
            rule.rules = new HashMap<>();
            // Every object in the rules array is flattened into one map; for example,
            // [{"a":"1"},{"a":"2","b":"3"}] gives a=2 and b=3, because a later duplicate key
            // overwrites the earlier one.
            for (JsonElement jsonElement : ruleArr) {
                if (jsonElement.isJsonObject()) {
                    JsonObject o = jsonElement.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
                        rule.rules.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
        }

        try {
            // A list with at least one DRules counts as success, even if that entry has no rules.
            if (rules.size() > 0) {
                reportSuccess(requestID, rules, null);
            } else {
                ErrorCode error = ErrorCode.EMPTY_RESULT;
                reportFail(requestID, "" + error.getValue(), error.getMessage(), null);
            }
        } catch (Exception e) {
            Log4Utils.e(CrRequest.class.getSimpleName(), e.getMessage());
            ErrorCode error = ErrorCode.EMPTY_RESULT;
            reportFail(requestID, "" + error.getValue(), error.getMessage(), null);
        }
    }
}
