/*
 * Sends app setting information to the server. execute passes the caller's parameters unchanged to
 * getStringResponse; uploadAppSetting fills them with appSetInfo. This class parses no result
 * itself.
 */
package com.dortefen.mobile.pluginappcenter.api;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

/**
 * 上传应用的设置信息
 *
 */
public class UploadAppSetting extends BaseRequest {
    public UploadAppSetting(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/api/upgrade/count/appset";
    }

    @Override
    public void execute(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        getStringResponse(requestID, tag, urlParams, bodyParams);
    }
}
