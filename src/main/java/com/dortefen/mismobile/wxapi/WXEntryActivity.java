/*
 * Receives WeChat callbacks for the WeChat app id in Global. The starting or re-delivered intent
 * goes to the WeChat API, which calls back onReq or onResp here, while the ShareSDK base class
 * delivers message requests to the two message hooks. Requests and responses with certain type
 * codes go to Pay58, successful responses go to WeChatEntryManager, and the activity then closes
 * itself.
 */
package com.dortefen.mismobile.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.telnetor.sdk.api.Pay58;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortefen.mobile.imkit.chat.redpacket.pay.WeChatEntryManager;
import com.dortefen.mobile.plugin.weblib.sdk.Global;

/**
 * des: 微信分享回调
 */
public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler{

	private IWXAPI wxApi;

	/**
	 * 用于接收微信处理结果
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The third argument turns on signature checking. onNewIntent reuses this instance, so it
		// relies on onCreate having run first.
		wxApi = WXAPIFactory.createWXAPI(this, Global.MIS_WX_PAY_APPID, true);

		try {
			// Dispatches to onReq or onResp. An exception is only printed, and the activity then
			// stays open.
			wxApi.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override  
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    	if (msg != null) {  
            // Brings the app's own launcher activity forward, so the user lands in the app after
            // WeChat hands over a message.
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);
        }  
    } 
   
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
        setIntent(intent);
    	wxApi.handleIntent(intent, this);
    }
	
	/*
	 * 微信显示三方程序消息时被调用，此处以Toast展示附带的extInfo
	 */
    @Override  
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    	
    	if (msg != null) {  
    		WXMediaMessage.IMediaObject mediaObject = msg.mediaObject;
    		if (mediaObject != null && mediaObject instanceof WXAppExtendObject) {
				WXAppExtendObject obj = (WXAppExtendObject)mediaObject;
				Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
    		}    		
        }  
    } 
	
	
	// 微信发来的请求，类型为4时交由Pay58处理
	@Override
	public void onReq(BaseReq baseReq) {
		// Requests of any other type are ignored, and the activity is not finished.
		if (baseReq.getType() == 4) {
			Pay58.getInstance().onWXAPIReqHandler(baseReq);
			this.finish();
		}
	}

	// 微信处理结果回调，类型为25时交由Pay58处理
	@Override
	public void onResp(BaseResp baseResp) {

		if (baseResp.getType() == 25){
			Pay58.getInstance().onWXAPIEventHandler(baseResp);
		}

		// Runs for every response, including one already passed to Pay58. Every branch finishes
		// the activity, and only ERR_OK is also passed to WeChatEntryManager.
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK://成功时回调结果
				WeChatEntryManager.getInstance().resultCallback(baseResp);
				finish();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED://认证被拒绝
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
				finish();
				break;
			default:
				finish();
				break;
		}

	}
}
