/*
 * Wraps one network call through BaseRequest. onResponse parses orderInfo into an OrderModel and
 * passes it as the result. accountInfo, contractInfo and sdkScene are placed in a fresh extras
 * map. sdkScene travels with both success and server-error replies.
 */
package com.telnetor.sdk.core.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnetor.sdk.core.model.AccountInfoModel;
import com.telnetor.sdk.core.model.ContractInfoModel;
import com.telnetor.sdk.core.model.OrderModel;
import com.telnetor.sdk.net.ResponseCallback;
import com.telnetor.sdk.net.callback.RequestListener;
import com.telnetor.sdk.net.error.ErrorType;
import com.telnetor.sdk.net.request.BaseRequest;

import java.util.HashMap;

/**
 * 获取订单信息请求
 *
 */
public class GetOrderRequest extends BaseRequest {

    public GetOrderRequest(RequestListener requestListener) {
        super(requestListener);
        this.url = "https://paycenter.example/appservice/getorder";
    }

    public void request(String tag, Object params, ResponseCallback responseCallback, ResponseCallback taskCallback) {
        super.sendRequest(tag, params, responseCallback, taskCallback);
    }

    @Override
    public void onResponse(String requestTag, Object result, HashMap extral) {
        if (result != null && (result instanceof String)) {
            JSONObject obj = JSON.parseObject((String) result);
            String resCode = obj.getString("resCode");
            // sdkScene is read before the resCode check so that both branches can include it.
            String sdkScene = obj.getString("sdkScene");
            if (TextUtils.equals("0", resCode)) {
                OrderModel orderModel = JSON
                        .parseObject(obj.getString("orderInfo"), OrderModel.class);
                AccountInfoModel accountInfoModel = JSON.parseObject(obj.getString("accountInfo"),
                        AccountInfoModel.class);
                // The caller's extral map is replaced by this map. Its keys are accountInfo,
                // contractInfo and sdkScene.
                HashMap map = new HashMap();
                map.put("accountInfo", accountInfoModel);
                map.put("contractInfo", JSON.parseObject(obj.getString("contractInfo"),
                        ContractInfoModel.class));
                map.put("sdkScene", sdkScene);
                notifySuccess(requestTag, orderModel, map);
            } else {
                String resMsg = obj.getString("resMsg");
                // Error extras hold only sdkScene, which may be null if the reply lacks that
                // field.
                HashMap map = new HashMap();
                map.put("sdkScene", sdkScene);
                notifyError(requestTag, resCode, resMsg, map);
            }
        } else {
            ErrorType errorType = ErrorType.EMPTY_RESULT;
            notifyError(requestTag, errorType.getValue() + "", errorType.getMessage() + "", extral);
        }
    }

}
