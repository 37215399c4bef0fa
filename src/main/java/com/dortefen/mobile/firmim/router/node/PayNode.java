/*
 * Starts a WeChat app payment for the "wechat" action: it builds a PayReq from the request's
 * encrypted JSON and sends it through the WeChat open SDK. If WeChat is not installed, a toast
 * asks the user to install it and no request is sent. Other actions do nothing.
 */
package com.dortefen.mobile.firmim.router.node;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortefen.mobile.base.common.utils.AES;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.middle.mis.protocol.router.RouteNode;
import com.dortefen.mobile.middle.mis.protocol.router.RouteRequest;
import com.dortefen.mobile.plugin.weblib.sdk.Global;

import org.json.JSONObject;

public class PayNode extends RouteNode {

    @Override
    public void execute(Context context, RouteRequest request) {
        if (TextUtils.equals(request.getAction(), "wechat")){
            IWXAPI api = WXAPIFactory.createWXAPI(context, Global.MIS_WX_PAY_APPID, false);
            // The app is registered under the pay app ID before the install check and before
            // sendReq.
            api.registerApp(Global.MIS_WX_PAY_APPID);
            if (!api.isWXAppInstalled()) {
                Toast.makeText(context,"请先安装微信,再充值!", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // JsRequestData is AES-encrypted with the key stored under "sec". A decrypt or
                    // JSON error, or a missing field, stops the payment and shows a failure toast.
                    String jsonData = request.getExtra().getString("JsRequestData");
                    String key = SpHelper.getInstance(context).getString("sec","");
                    String dataParams = AES.decrypt(jsonData,key);
                    JSONObject json = new JSONObject(dataParams);
                    PayReq req = new PayReq();
                    req.appId = json.getString("appid");
                    req.partnerId = json.getString("partnerid");
                    req.prepayId = json.getString("prepayid");
                    // packageValue is fixed here; every other PayReq field comes from the
                    // decrypted JSON under its lowercase name, so "prepayid" fills prepayId.
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = json.getString("noncestr");
                    req.timeStamp = json.getString("timestamp");
                    req.sign = json.getString("sign");
                    // transferUrl is written to the shared static PayResURL before sendReq, so it
                    // is set by the time the request leaves; each payment overwrites it.
                    com.dortefen.mobile.plugin.weblib.sdk.service.wxpayservice.Global.PayResURL = json.getString("transferUrl");
                    api.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context,"支付失败,请稍后重试!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
