/*
 * POST request that updates the pinned conversation list at a fixed path on the configured host.
 * An exception thrown while starting the request is caught and reported as an UNKNOWN failure.
 */
package com.dortefen.mobile.immanager.conversation.req;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

/**
 * 置顶或取消置顶
 */

class ConTopListSetRequest extends BaseRequest{

    public ConTopListSetRequest(IRequestCallBack callback) {
        super(callback);
        mMethod = "POST";
        mUrl = AppConstant.NetConfig.IP + "/wms/im/updateTopSesList";
    }

    @Override
    public void execute(String subTag, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        // Only exceptions raised synchronously by getStringResponse are caught here.
        try {
            getStringResponse(subTag, tag, urlParams, bodyParams);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorCode error = ErrorCode.UNKNOWN;
            reportFail(subTag, "" + error.getValue(), error.getMessage(), null);
        }
    }

}
