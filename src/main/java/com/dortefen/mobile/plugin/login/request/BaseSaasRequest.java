/*
 * Base request that fetches a string reply and unwraps it as a ResponseBean envelope before
 * handing it on. onSuccess parses the envelope, treats code "0" as success and otherwise reports
 * the server's code and message. Subclasses receive only the envelope's data in onResult, while
 * stream or reader replies go to onResult untouched. getConfig supplies the client timeouts and
 * getHeader an empty header list.
 */
package com.dortefen.mobile.plugin.login.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.request.BaseRequest;
import com.dortefen.mobile.base.app.request.ResponseBean;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.NullStringToEmptyAdapterFactory;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.lib.net.ClientConfig;
import com.dortefen.mobile.lib.net.ParamsArrayList;

import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;

/**
 * 基本的请求类，请求内容解析为【ResponseBean】
 */
public class BaseSaasRequest extends BaseRequest {

    private static final String Tag = "BaseSaasRequest";
    private int retryTime = 1;

    public BaseSaasRequest(IRequestCallBack callback) {
        super(callback);
    }

    @Override
    public void execute(String requestID, Object query, ParamsArrayList params,
                        ParamsArrayList headers) {
        getStringResponse(requestID, query, params, headers);
    }

    @Override
    protected ClientConfig getConfig() {
        // config is created lazily so that getDefault() has an instance to be called on; its
        // result then replaces the field before all three timeouts are set to 10.
        if (config == null) {
            config = new ClientConfig();
        }

        config = config.getDefault();
        //连接超时时间
        config.connectTimeout(10);
        //读取数据包超时
        config.readTimeout(10);
        //写数据包超时
        config.writeTimeout(10);
        return config;
    }

    @Override
    protected ParamsArrayList getHeader() {
        // Returns a new empty list on each call, so this base adds no headers of its own.
        return new ParamsArrayList();
    }

    @Override
    public void onSuccess(String requestID, Object StringOrStream, HashMap statusCodes) {
        StringBuilder logBuilder = new StringBuilder();
        try {

            if (StringOrStream != null) {
                if (StringOrStream instanceof String) {
                    // A Gson instance with NullStringToEmptyAdapterFactory registered is built for
                    // each reply and used to map the text into ResponseBean.
                    Gson customGson = new GsonBuilder().registerTypeAdapterFactory(
                            new NullStringToEmptyAdapterFactory<ResponseBean>()).create();
                    ResponseBean responseBean = customGson.fromJson((String) StringOrStream, ResponseBean.class);

                    logBuilder.append("code=");
                    logBuilder.append(responseBean.code);

                    // Calling "0".equals(code) keeps a missing code from throwing and sends it to
                    // the failure branch, where the server's own code and msg are passed through.
                    if ("0".equals(responseBean.code)) {
                        // Example: {"code":"0","data":null} reports success with msg as the
                        // result, while {"code":"0","data":{...}} goes to onResult, which must
                        // then report the outcome itself.
                        if (responseBean.data == null || responseBean.data.isJsonNull()) {//所需要的结果为空时，认为请求成功
                            reportSuccess(requestID, responseBean.msg, responseBean.toHashMap());
                        } else {//成功获取结果时，需要确保调用onResult. callback 子类至少需要实现onResult方法
                            onResult(requestID, responseBean.data, responseBean.toHashMap());
                            if (null != responseBean.data) {
                                Log4Utils.i(Tag, "requestID:" + requestID + "; content:" + responseBean.data.toString());
                            }
                        }

                    } else {
                        reportFail(requestID, responseBean.code, responseBean.msg, null);
                    }

                } else if (StringOrStream instanceof InputStream) {
                    onResult(requestID, StringOrStream, null);

                } else if (StringOrStream instanceof Reader) {
                    onResult(requestID, StringOrStream, null);
                }
            } else {//返回结果为空，认为请求失败
                logBuilder.append("error=");
                logBuilder.append(ErrorCode.EMPTY_RESULT.getMessage());
                reportFail(requestID, "" + ErrorCode.EMPTY_RESULT.getValue(), ErrorCode.EMPTY_RESULT.getMessage(), statusCodes);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            logBuilder.append("error=");
            logBuilder.append(ErrorCode.PARSE_ERROR.getMessage());
            reportFail(requestID, "" + ErrorCode.PARSE_ERROR.getValue(), ErrorCode.PARSE_ERROR.getMessage(), statusCodes);
        }

        // The log line carries either the envelope code or the error message gathered in
        // logBuilder; the data content is logged separately at info level.
        Log4Utils.d(Tag, requestID + "==success===" + logBuilder.toString());
    }


}
