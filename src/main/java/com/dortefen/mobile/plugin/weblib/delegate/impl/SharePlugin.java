/*
 * Starts the general share flow for a web page. The request data is URL-decoded, parsed into a
 * ShareBean with Gson, and passed with the activity to utils.showShare. Errors in decoding,
 * parsing or sharing show a toast and fail the request with -101 and the exception message.
 */
package com.dortefen.mobile.plugin.weblib.delegate.impl;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dortefen.mobile.annotation.Route;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.GSonHelper;
import com.dortefen.mobile.plugin.weblib.bean.RequestBean;
import com.dortefen.mobile.plugin.weblib.delegate.AbsWebPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.DelegateCallBack;
import com.dortefen.mobile.plugin.weblib.utils.utils;
import com.dortefen.mobile.plugin.weblib.webview.commonconfig.ShareBean;

import java.net.URLDecoder;

/**
 * 功能详述: 分享的插件<br>
 */
@Route(path = "meishi://app/share")
public class SharePlugin extends AbsWebPlugin{

    public SharePlugin(){}

    /**
     * 统一入口方法
     */
    @Nullable
    @Override
    public void onCreate(@NonNull Activity activity, RequestBean requestBean, IRequestCallBack mCallBack, DelegateCallBack delegateCallBack) {
        JsonElement data= requestBean.data;
        // Without data nothing happens, and the page gets no callback.
        if (data != null){
            try {
                // URLDecoder also turns each '+' into a space, so a literal plus sign in the
                // payload must arrive encoded as %2B.
                String decorderData = URLDecoder.decode(data.toString(),"UTF-8");
                ShareBean shareBean = GSonHelper.getGSon().fromJson(decorderData, new TypeToken<ShareBean>(){}.getType() );
                if(shareBean != null){
                    // No success callback follows, and a bean that parses to null is ignored.
                    utils.showShare(shareBean,activity);
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(activity, "唤起分享失败", Toast.LENGTH_SHORT).show();
                callbackFail(-101,e.getMessage());
            }
        }
    }
}
