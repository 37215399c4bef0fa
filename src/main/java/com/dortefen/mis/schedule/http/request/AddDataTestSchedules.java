/*
 * Sends a POST to the schedules endpoint through the inherited getStringResponse path, with the
 * caller's headers and params passed through unchanged. onResult has an empty body, so this class
 * passes nothing to reportSuccess or reportFail when a response arrives.
 */
package com.dortefen.mis.schedule.http.request;

import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.util.HashMap;

/**
 * 批量
 */
public class AddDataTestSchedules extends BaseRequest{
    public AddDataTestSchedules(IRequestCallBack observer) {
        super(observer);
        this.mMethod = "POST";
        this.mUrl = AppConstant.NetConfig.IP + "/sdl/schedules";
    }

    @Override
    public void execute(String action, Object reqCode, ParamsArrayList headers, ParamsArrayList params) {
        getStringResponse(action, reqCode, headers, params);
    }

    @Override
    public void onResult(String action, Object data, HashMap obj) {

    }
}
