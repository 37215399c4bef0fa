/*
 * Relays bridge requests between a web view and one registered JsProcessor through a single
 * process-wide instance. handlerWebViewData records the view as reply target and hands the model
 * to the processor, with this object as its IRequestCallBack. onSuccess or onFail then call
 * callJSCallback on that view. Register a processor before requests arrive, since only the last
 * view seen gets replies until onDestroyView clears it.
 */
package com.dortefen.mobile.base.misandroidjslibrary;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.lib.log.MisLog;

import java.util.HashMap;

public class JsDataCenter implements IRequestCallBack {
    private BridgeWebView mWebView;
    private Gson gson;
    private JsProcessor mJsProcessor;

    private static class SingletonInstance {
        /**
         * The holder class initializes on the first getInstance call, so the instance is built
         * lazily and once.
         */
        private static final JsDataCenter INSTANCE = new JsDataCenter();
    }

    public static JsDataCenter getInstance() {
        return SingletonInstance.INSTANCE;
    }

    private JsDataCenter() {
    }

    public void registerJsProcessor(JsProcessor processor) {
        this.mJsProcessor = processor;
    }

    public void unRegisterJsProcessor(){
        this.mJsProcessor = null;
    }

    /**
     * 将网页传来的数据交给已注册的JsProcessor处理，
     * 结果通过本类的回调返回给网页
     */
    public void handlerWebViewData(Context context, BridgeWebView webView, BridgeModel bridgeModel) {
        // Stored before the checks, so even a request missing target or action changes where later
        // replies go.
        this.mWebView = webView;
        if (!TextUtils.isEmpty(bridgeModel.target) && !TextUtils.isEmpty(bridgeModel.action)) {
            MisLog.d("jsLib", "weblib ** handlerWebViewData **  " + bridgeModel.target + "-" + bridgeModel.action + "-" + bridgeModel.data.toString());
            if (mJsProcessor != null) {
                mJsProcessor.handlerWebViewData(context, webView, bridgeModel, this);
            }else {
                MisLog.e("jsLib", "请先初始化jsProcessor");
            }
        }
    }

    public void onDestroyView() {
        if (gson != null) {
            gson = null;
        }
        if (mWebView != null) {
            mWebView = null;
        }
    }

    @Override
    public void onFail(String targetName, String errorCode, String msg, HashMap textMap) {
        if (mWebView == null || TextUtils.isEmpty(targetName)) {
            return;
        }
        MisLog.d("jsLib", "weblib** onFail **  " + errorCode + "-" + msg);
        // msg is sent as the data with status fail; errorCode only reaches the log.
        mWebView.callJSCallback(targetName, "fail", msg);
    }

    @Override
    public void onSuccess(String targetName, Object data, HashMap dataList) {
        if (mWebView == null || TextUtils.isEmpty(targetName)) {
            return;
        }
        String buffers = "";
        if (dataList != null && dataList.size() > 0) {
            if (gson == null) {
                gson = new GsonBuilder().disableHtmlEscaping().create();
            }
            buffers = gson.toJson(dataList);
        } else if (data != null && data instanceof String) {
            buffers = (String) data;
        }
        MisLog.d("jsLib", "weblib** onSuccess **  " + buffers);
        mWebView.callJSCallback(targetName, "success", buffers);
    }
}
