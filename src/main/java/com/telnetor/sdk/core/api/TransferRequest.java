/*
 * Turns the cashier's reply to a submitted payment into the object the chosen way needs, picking
 * the branch by resCode and then by payWayPayId. Every parsed reply, success or error, replaces
 * the caller's extras with a new map that holds only resCode. Only the empty-reply path passes the
 * incoming extras through.
 */
package com.telnetor.sdk.core.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnetor.sdk.core.model.PayInfo;
import com.telnetor.sdk.net.ResponseCallback;
import com.telnetor.sdk.net.callback.RequestListener;
import com.telnetor.sdk.net.error.ErrorType;
import com.telnetor.sdk.net.request.BaseRequest;
import com.telnetor.sdk.order.AgentModel;
import com.telnetor.sdk.pay.ali.AlipaySignModel;
import com.telnetor.sdk.pay.wechat.WeChatSignModel;

import java.util.HashMap;

/**
 * 提交支付: submits the order with the chosen way (payWayPayId). resCode "0" gives the way's
 * parameters (WeChatSignModel from appInfo, AlipaySignModel from aliInfo, else the PayInfo of a
 * balance, cash or e-CNY payment); resCode "2" gives the agent (offline payment) as AgentModel.
 * The extras carry resCode.
 *
 */
public class TransferRequest extends BaseRequest {
    public TransferRequest(RequestListener requestListener) {
        super(requestListener);
        this.url = "https://paycenter.example/appservice/pay";
    }

    public void request(String tag, Object params, ResponseCallback responseCallback, ResponseCallback taskCallback) {
        super.sendRequest(tag, params, responseCallback, taskCallback);
    }

    @Override
    public void onResponse(String requestTag, Object result, HashMap extral) {
        if (result != null && (result instanceof String)) {
            JSONObject obj = JSON.parseObject((String) result);
            String resCode = obj.getString("resCode");
            // Listeners read resCode from this map to tell a direct payment ("0") from the agent
            // case ("2"), since both arrive through notifySuccess.
            HashMap map = new HashMap();
            map.put("resCode", resCode);
            if (TextUtils.equals("0", resCode)) {
                // Read before branching because every way uses it: wechat and alipay take only its
                // payId, and the other ways take the whole object.
                JSONObject payInfo = obj.getJSONObject("payInfo");
                String way = obj.getString("payWayPayId");
                Object data;
                // The comparison handles null, so a reply without payWayPayId falls through to the
                // PayInfo branch.
                if (TextUtils.equals(way, "wechat")) {
                    JSONObject appInfo = obj.getJSONObject("appInfo");
                    WeChatSignModel sign = new WeChatSignModel();
                    // The JSON key "package" is stored in packageValue; the other appInfo keys map
                    // one-to-one onto their fields.
                    sign.packageValue = appInfo.getString("package");
                    sign.partnerId = appInfo.getString("partnerid");
                    sign.timestamp = appInfo.getString("timestamp");
                    sign.nonceStr = appInfo.getString("noncestr");
                    sign.prepayId = appInfo.getString("prepayid");
                    sign.appId = appInfo.getString("appid");
                    sign.sign = appInfo.getString("sign");
                    // payId comes from payInfo, not from appInfo.
                    sign.payId = payInfo.getString("payId");
                    data = sign;
                } else if (TextUtils.equals(way, "alipay")) {
                    AlipaySignModel sign = JSON.parseObject(obj.getString("aliInfo"), AlipaySignModel.class);
                    sign.payId = payInfo.getString("payId");
                    data = sign;
                } else {
                    // payInfo is turned back into text and parsed again to bind it to PayInfo.
                    data = JSON.parseObject(payInfo.toJSONString(), PayInfo.class);
                }
                notifySuccess(requestTag, data, map);
            } else if (TextUtils.equals("2", resCode)) {
                // The agent case is also reported as a success, so the caller must check resCode
                // or the result type.
                notifySuccess(requestTag, JSON.parseObject(obj.getString("agentInfo"), AgentModel.class), map);
            } else {
                // Errors also carry the resCode map rather than the caller's extras.
                notifyError(requestTag, resCode, obj.getString("resMsg"), map);
            }
        } else {
            ErrorType errorType = ErrorType.EMPTY_RESULT;
            notifyError(requestTag, errorType.getValue() + "", errorType.getMessage(), extral);
        }
    }
}
