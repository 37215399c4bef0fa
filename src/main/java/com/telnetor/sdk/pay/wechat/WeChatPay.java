package com.telnetor.sdk.pay.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat pay and contract signing through the WeChat SDK; WeChat answers through the app's
 * WXPayEntryActivity, which hands the response to Pay58.
 */
public class WeChatPay {
    /** Lowest WeChat API level that supports pay. */
    private static final int PAY_SUPPORTED_SDK_INT = 0x22000001;
    /** Business type of the contract-signing webview. */
    private static final int BUSINESS_TYPE_ENTRUST = 12;

    private final IWXAPI api;
    private WeChatSignModel signModel;
    private WeChatBusinessModel businessModel;

    public WeChatPay(Context context, WeChatSignModel signModel) {
        this.signModel = signModel;
        this.api = WXAPIFactory.createWXAPI(context, signModel.appId);
        api.registerApp(signModel.appId);
    }

    public WeChatPay(Context context, WeChatBusinessModel businessModel) {
        this.businessModel = businessModel;
        this.api = WXAPIFactory.createWXAPI(context, businessModel.getAppId());
        api.registerApp(businessModel.getAppId());
    }

    public boolean checkWXAppInstall() {
        return api.isWXAppInstalled();
    }

    public boolean checkPaySupported() {
        return api.getWXAppSupportAPI() >= PAY_SUPPORTED_SDK_INT;
    }

    public boolean sendRequest() {
        PayReq req = new PayReq();
        req.appId = signModel.appId;
        req.partnerId = signModel.partnerId;
        req.prepayId = signModel.prepayId;
        req.nonceStr = signModel.nonceStr;
        req.timeStamp = signModel.timestamp;
        req.packageValue = signModel.packageValue;
        req.sign = signModel.sign;
        return api.sendReq(req);
    }

    /** Opens WeChat's contract-signing page with the entrust parameters. */
    public boolean entrustRequest() {
        WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
        req.businessType = BUSINESS_TYPE_ENTRUST;
        req.queryInfo = businessModel.params;
        return api.sendReq(req);
    }
}
