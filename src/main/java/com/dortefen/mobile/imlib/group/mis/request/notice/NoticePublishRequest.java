/*
 * Publishes a group notice to the base notices endpoint; the caller's body parameters go through
 * the inherited getStringResponse unchanged.
 */
package com.dortefen.mobile.imlib.group.mis.request.notice;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

public class NoticePublishRequest extends BaseRequest {

    /**
     * Construct a default BaseRequest object.
     *
     * @param callBack The IRequestCallBack of this request object.
     */
    public NoticePublishRequest(IRequestCallBack callBack) {
        super(callBack);
        mUrl = AppConstant.NetConfig.IP + "/wms/groups/notices";
    }

    @Override
    public void execute(String identify, Object argument, ParamsArrayList headerParams, ParamsArrayList bodyParamMap) {
        getStringResponse(identify, argument, headerParams, bodyParamMap);
    }

    @Override
    public void onResult(String tag, Object result, HashMap headers) {
        // Whatever the server returns is passed to reportSuccess as-is, with no parsing or shape
        // check, so callers must interpret the raw result themselves.
        reportSuccess(tag, result, null);
    }
}
