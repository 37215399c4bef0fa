/*
 * Sends app settings to the appset count endpoint, passing params and header unchanged to the
 * inherited getStringResponse. No reply handling is overridden, so the inherited BaseRequest
 * methods deal with the response.
 */
package com.dortefen.mobile.firmim.logic.request.app;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

/**
 * description: 上传应用设置
 */
public class UploadAppSetting extends BaseRequest {

    public UploadAppSetting(IRequestCallBack requestCallBack) {
        super(requestCallBack);
        mUrl = AppConstant.NetConfig.IP + "/api/upgrade/count/appset";
    }

    @Override
    public void execute(String loadType, Object tag, ParamsArrayList params, ParamsArrayList header) {
        getStringResponse(loadType, tag, params, header);
    }

}
