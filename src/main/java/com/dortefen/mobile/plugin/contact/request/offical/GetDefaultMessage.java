/*
 * Sends the caller's args to the official-account added-message endpoint. Without an onResult
 * override here, reply handling is left to BaseRequest's own behaviour.
 */
package com.dortefen.mobile.plugin.contact.request.offical;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

public class GetDefaultMessage extends BaseRequest {
    public GetDefaultMessage(IRequestCallBack back) {
        super(back);
        mUrl = AppConstant.NetConfig.IP + "/official/officialClient/sendOfficialAddedMsgV2";
    }

    @Override
    public void execute(String bid, Object requestObj, ParamsArrayList args, ParamsArrayList files) {
        getStringResponse(bid, requestObj, args, files);
    }
}
