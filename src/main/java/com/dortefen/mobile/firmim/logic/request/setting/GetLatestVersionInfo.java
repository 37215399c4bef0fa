/*
 * Asks the server for the latest app version, reads the latestVersionInfo member into a
 * DVersionInfo, and stores upgrade details in shared preferences before reporting success. It
 * compares the server's checkVersion with the installed version code to set the
 * upgrade_version_is_new flag. reportFail is overridden so that one specific failure code also
 * clears that flag, and the override applies to every failure path in this class.
 */
package com.dortefen.mobile.firmim.logic.request.setting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.base.common.utils.AppUtils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.logic.request.model.DVersionInfo;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class GetLatestVersionInfo extends BaseRequest {

    public GetLatestVersionInfo(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/api/setting/getLatestVersionInfo/v3";
    }

    @Override
    public void execute(String replyTag, Object netConfig, ParamsArrayList headerParams, ParamsArrayList bodyParams) {
        getStringResponse(replyTag, netConfig, headerParams, bodyParams);
    }

    @Override
    public void onResult(String replyTag, Object json, HashMap hashMap) {
        if (json != null && json instanceof JsonElement) {
            JsonElement jsonElement = (JsonElement) json;
            if (jsonElement.isJsonObject()) {
                JsonElement infoEl = jsonElement.getAsJsonObject().get("latestVersionInfo");
                // A missing or JSON null member becomes null, and Gson returns null for a null
                // element, so the check below then reports EMPTY_RESULT.
                JsonObject infoObj = infoEl == null || infoEl.isJsonNull() ? null : infoEl.getAsJsonObject();
                Gson gson = GSonHelper.getGSon();
                DVersionInfo versionInfo = gson.fromJson(infoObj, DVersionInfo.class);
                if (versionInfo == null) {
                    reportFail(replyTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
                    return;
                }
                // For example, a checkVersion of 120 against an installed version code of 118
                // stores true; equal codes store false.
                boolean isNew =
                        versionInfo.checkVersion > AppUtils.getAppVersionCode(BaseApplication.getAppContext());
                // The three values are written before reportSuccess, so a callback that reads them
                // already sees this reply's data.
                SpHelper.getInstance(BaseApplication.getAppContext()).put("upgrade_version_is_new", Boolean.valueOf(isNew), false);
                SpHelper.getInstance(BaseApplication.getAppContext()).put("upgradeVersionName", versionInfo.showVersion, false);
                SpHelper.getInstance(BaseApplication.getAppContext()).put("upgradeVersionCode", Long.valueOf(versionInfo.checkVersion), false);
                reportSuccess(replyTag, versionInfo, null);
                return;
            }
        }
        reportFail(replyTag, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), null);
    }

    @Override
    protected void reportFail(String replyTag, String code, String errorMessage, HashMap errorMap) {
        // Only the exact string -04005 clears the flag. Every failure is then passed on to the
        // base class unchanged.
        if ("-04005".equals(code)) {
            SpHelper.getInstance(BaseApplication.getAppContext()).put("upgrade_version_is_new", Boolean.FALSE, true);
        }
        super.reportFail(replyTag, code, errorMessage, errorMap);
    }
}
