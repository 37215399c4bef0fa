/*
 * Starts a WeChat payment from data sent by a web page. execute() creates and registers an SDK
 * handle, and shows a toast and stops if the WeChat app is not installed. Otherwise it decrypts
 * the payload, copies its fields into a PayReq, stores the transfer URL and sends the request. The
 * handle is kept in a field that each call replaces.
 */
package com.dortefen.mobile.plugin.weblib.sdk.service.wxpayservice;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortefen.mobile.base.common.utils.AES;
import com.dortefen.mobile.plugin.weblib.sdk.service.WebService;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;

import org.json.JSONObject;

public class WXPayService implements WebService {

    private IWXAPI wxApi;

    @Override
    public void execute(Context context, String data, DefaultConfig defaultConfig) {
        // The handle is created and registered with the fixed app id from the sdk Global class,
        // while the PayReq's own appId is taken from the decrypted payload.
        wxApi = WXAPIFactory.createWXAPI(context, com.dortefen.mobile.plugin.weblib.sdk.Global.MIS_WX_PAY_APPID, false);
        wxApi.registerApp(com.dortefen.mobile.plugin.weblib.sdk.Global.MIS_WX_PAY_APPID);
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_LONG).show();
        } else {
            try {
                // The payload is AES-encrypted with the key from the page config. A decrypt
                // failure, bad JSON or a missing field is printed and shown to the user as a
                // toast, so no payment starts and the caller is not told.
                String dataAES = AES.decrypt(data, defaultConfig.getAes());
                JSONObject jsonObject = new JSONObject(dataAES);
                PayReq payReq = new PayReq();
                payReq.appId = jsonObject.getString("appid");
                payReq.partnerId = jsonObject.getString("partnerid");
                payReq.prepayId = jsonObject.getString("prepayid");
                // packageValue is the only fixed field; getString throws on any absent key, so
                // every other value must be present in the JSON.
                payReq.packageValue = "Sign=WXPay";
                payReq.nonceStr = jsonObject.getString("noncestr");
                payReq.timeStamp = jsonObject.getString("timestamp");
                payReq.sign = jsonObject.getString("sign");

                // The transfer URL goes into a shared static field before sendReq, and each later
                // payment overwrites it.
                Global.PayResURL = jsonObject.getString("transferUrl");
                wxApi.sendReq(payReq);

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
            }
        }
    }
}
