/*
 * Receives WeChat payment responses. The starting or re-delivered intent goes through the WeChat
 * API to onResp, which always notifies Pay58 first. If ResultManager holds a callback, the
 * response goes to PayManager. Otherwise its error code is broadcast inside this package to a
 * web-service receiver, and the activity closes in both cases.
 */
package com.dortefen.mismobile.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telnetor.sdk.api.Pay58;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortefen.mobile.imkit.chat.redpacket.pay.PayManager;
import com.dortefen.mobile.imkit.chat.redpacket.pay.ResultManager;
import com.dortefen.mobile.plugin.weblib.sdk.Global;

/**
 * 微信支付回调类
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, Global.MIS_WX_PAY_APPID);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this delivery, then dispatches
        // it to the same handler.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onResp(BaseResp baseResp) {

        // 红包支付回调
        Pay58.getInstance().onWXAPIEventHandler(baseResp);
        // A registered callback claims the response, so the broadcast below is skipped.
        if (ResultManager.getIstance().getCallback() != null) {
            PayManager.getInstance().onWXAPIEventHandler(baseResp);
            finish();
            return;
        }

        // 其它微信回调
        try {
            Intent intent = new Intent();
            intent.setPackage(getPackageName());
            // Only errCode is sent; the response type and its other fields are not included.
            intent.putExtra("extraData", baseResp.errCode);
            intent.putExtra("appId", "charge");
            intent.putExtra("serviceName", "WXPayService");
            intent.setAction("mis.intent.action.WEB.Service");
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The activity finishes even when building or sending the broadcast throws.
            finish();
        }
    }
}
