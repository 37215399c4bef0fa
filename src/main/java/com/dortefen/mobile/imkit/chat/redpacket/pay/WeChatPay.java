/*
 * Wraps one WeChat payment. The constructor creates an API object for the order's app id and
 * registers it, the check methods query the installed WeChat app, and sendRequest copies the
 * signed order fields into a payment request. Each new instance also overwrites the shared static
 * lastApi.
 */
package com.dortefen.mobile.imkit.chat.redpacket.pay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;

/**
 * 封装微信支付
 */
public class WeChatPay implements Serializable {
	
	private Context mContext = null;
	private IWXAPI api = null;
	private WeChatSignModel mOrderInfo;

	public WeChatPay(Context context, WeChatSignModel orderInfo) {
		this.mContext = context;
		this.mOrderInfo = orderInfo;
		api = WXAPIFactory.createWXAPI(context, orderInfo.appid);
		api.registerApp(orderInfo.appid);
		lastApi = api;
	}

	private static IWXAPI lastApi;
	
	/**
	 * Returns the API object of the most recently built WeChatPay, or creates one with a null app
	 * id if none has been built yet.
	 */
	public static IWXAPI getLastApi(Context context) {
		if( lastApi == null ) {
			lastApi = WXAPIFactory.createWXAPI(context, null);
		}
		return lastApi;
	}
	
	public boolean checkPaySupported() {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(mContext, null);
		}
		int wxSdkVersion = api.getWXAppSupportAPI();
		// Reports payment as supported only when the API level reported by the installed app is at
		// least this fixed threshold.
		if (wxSdkVersion >= 0x22000001) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean checkWXAppInstall() {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(mContext, mOrderInfo.appid);
		}
		return api.isWXAppInstalled();
	}
	
	public void sendRequest() {
		try {
			PayReq req = new PayReq();
			req.sign = mOrderInfo.sign;
			req.appId = mOrderInfo.appid;
			req.prepayId = mOrderInfo.prepayid;
			req.nonceStr = mOrderInfo.noncestr;
			req.timeStamp = mOrderInfo.timestamp;
			req.partnerId = mOrderInfo.partnerid;
			req.packageValue = mOrderInfo.signPackage;
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
