/*
 * Wraps one network call through BaseRequest. onResponse turns a reply whose resCode is "0" into a
 * GetInfoModel. The merchant object and the account list are parsed separately and set on that
 * model. Other replies become errors, and success reports no extras map.
 */
package com.telnetor.sdk.core.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnetor.sdk.core.model.AccountInfoModel;
import com.telnetor.sdk.core.model.GetInfoModel;
import com.telnetor.sdk.core.model.MerInfoModel;
import com.telnetor.sdk.net.ResponseCallback;
import com.telnetor.sdk.net.callback.RequestListener;
import com.telnetor.sdk.net.error.ErrorType;
import com.telnetor.sdk.net.request.BaseRequest;

import java.util.HashMap;
import java.util.List;

/**
 * 获取所有一般化的信息需求
 *
 */
public class GetInfoRequest extends BaseRequest {


    public GetInfoRequest(RequestListener requestListener) {
        super(requestListener);
        this.url = "https://paycenter.example/appservice/getinfo";
    }

    public void request(String tag, Object params, ResponseCallback responseCallback, ResponseCallback taskCallback) {
        super.sendRequest(tag, params, responseCallback, taskCallback);
    }

    @Override
    public void onResponse(String requestTag, Object result, HashMap extral) {
        if (result != null && (result instanceof String)) {
            JSONObject obj = JSON.parseObject((String) result);
            String resCode = obj.getString("resCode");
            if (TextUtils.equals("0", resCode)) {
                // The whole reply is bound to GetInfoModel first. merInfo and accountInfos are
                // then overwritten with explicit parses of the nested merInfo and accountInfo
                // strings.
                GetInfoModel infoModel = JSON.parseObject(obj.toString(), GetInfoModel.class);
                MerInfoModel merInfoModel = JSON
                        .parseObject(obj.getString("merInfo"), MerInfoModel.class);
                infoModel.merInfo = merInfoModel;
                // accountInfo is parsed as a JSON array into a list of AccountInfoModel.
                List<AccountInfoModel> accounts = JSON
                        .parseArray(obj.getString("accountInfo"), AccountInfoModel.class);
                infoModel.accountInfos = accounts;
                notifySuccess(requestTag, infoModel, null);
            } else {
                String resMsg = obj.getString("resMsg");
                // Server-side errors send a null extras map, discarding the caller's extral.
                notifyError(requestTag, resCode, resMsg, null);
            }
        } else {
            ErrorType errorType = ErrorType.EMPTY_RESULT;
            // Unlike the sibling requests, the message is not concatenated with "", so a null
            // ErrorType message stays null here.
            notifyError(requestTag, errorType.getValue() + "", errorType.getMessage(), extral);
        }
    }
}
