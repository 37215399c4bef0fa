/*
 * Turns a web page's share request into a card share. The request data is URL-decoded, parsed with
 * Gson into a ShareCardBean, and handed to utils.shareCardToMis together with the activity. Any
 * exception shows a toast and fails the request with -101 and the exception message.
 */
package com.dortefen.mobile.plugin.weblib.delegate.impl;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.plugin.weblib.bean.RequestBean;
import com.dortefen.mobile.plugin.weblib.delegate.AbsWebPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.DelegateCallBack;
import com.dortefen.mobile.plugin.weblib.utils.utils;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.ShareCardBean;

import java.net.URLDecoder;

/**
 * 功能详述: 分享的插件<br>
 */
@Route(path = "meishi://app/shareCard")
public class ShareCardPlugin extends AbsWebPlugin{

    public ShareCardPlugin(){}

    private static final String  TAG = "ShareCardPlugin";
    @Override
    public void onCreate(Activity activity, RequestBean requestBean, IRequestCallBack mCallBack, DelegateCallBack delegateCallBack) {
        JsonElement data= requestBean.data;
        // Null data ends the call without any callback to the page.
        if (data != null) {
            try {
                // The JSON element is turned into text and URL-decoded before parsing, so a field
                // holding %20 reaches Gson as a space.
                String decorderData = URLDecoder.decode(data.toString(), "UTF-8");
                ShareCardBean shareCardBean = GSonHelper.getGSon().fromJson(decorderData, new TypeToken<ShareCardBean>() {
                }.getType());
                if (shareCardBean != null) {
                    // No success callback is sent here, and a null bean is skipped silently.
                    utils.shareCardToMis(shareCardBean,activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "唤起分享失败", Toast.LENGTH_SHORT).show();
                callbackFail(-101, e.getMessage());
            }
        }
    }
}
