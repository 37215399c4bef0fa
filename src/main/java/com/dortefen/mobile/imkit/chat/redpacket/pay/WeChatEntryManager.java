/*
 * Starts WeChat login authorization and relays WeChat's reply to one stored callback. bindWeChat
 * checks that WeChat is installed, sends an auth request for the user-info scope and stores the
 * callback. When the reply comes back, resultCallback forwards it to that callback.
 * setWeChatEntryCallback can replace or clear the callback directly.
 */
package com.dortefen.mobile.imkit.chat.redpacket.pay;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortefen.mobile.plugin.weblib.sdk.Global;

public class WeChatEntryManager {

    private WeChatEntryCallBack callBack;
    private static WeChatEntryManager instance;



    private WeChatEntryManager(){};

    /**
     * Lazily created on first call, with a second null check inside the lock so that only one
     * instance is made.
     */
    public static WeChatEntryManager getInstance() {
        if (instance == null){
            synchronized (WeChatEntryManager.class) {
                if (instance == null) {
                    instance = new WeChatEntryManager();
                }
            }
        }
        return instance;
    }

    public void bindWeChat(Context context, WeChatEntryCallBack callBack) {
        IWXAPI iwxapi =  WXAPIFactory.createWXAPI(context, Global.MIS_WX_PAY_APPID);
        if (iwxapi.isWXAppInstalled()){
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "none";
            iwxapi.sendReq(req);
            // Replaces any earlier callback, so only the caller of the most recent bind request is
            // notified.
            this.callBack = callBack;
        }else {
            // The application context is used for the toast; the earlier callback, if any, stays
            // registered.
            Toast.makeText(context.getApplicationContext(), "无法进行授权操作，请安装微信客户端", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean checkWXAppInstall(Context context) {
        return WXAPIFactory.createWXAPI(context.getApplicationContext(), Global.MIS_WX_PAY_APPID).isWXAppInstalled();
    }

    /**
     * Does nothing while no callback is stored.
     */
    public void   resultCallback(BaseResp result){

        if (null!=callBack){

            callBack.weChatEntryCallback(result);
        }
    }

    public void setWeChatEntryCallback(WeChatEntryCallBack callback) {
        this.callBack = callback;
    }

    public interface WeChatEntryCallBack {

        void weChatEntryCallback(BaseResp resp);

    }
}
