/*
 * Builds and sends an HTTP request, then unwraps the server's JSON envelope before passing results
 * to the caller's IRequestCallBack. Subclasses implement the four-argument execute and start a
 * call through getStringResponse, getReaderResponse or getInputResponse. Each of these builds a
 * Request through createTask (method, URL, body and a header list filled by getHeader) and hands
 * it to RequestManager with this object as the callback. onSuccess then checks the envelope code:
 * "1" yields data (AES-decrypted when ciphertext is "2"), "-2" broadcasts an expired-login intent,
 * "-5" records the server clock offset and retries once, and any other code becomes a failure. The
 * static time offset is shared by every instance and feeds the key in each header.
 */
package com.dortefen.mobile.base.app.request;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.orhanobut.logger.Logger;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.app.util.BroadcastCompat;
import com.dortefen.mobile.base.app.util.DeviceUtil;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.json.NullStringToEmptyAdapterFactory;
import com.dortefen.mobile.base.common.utils.AES;
import com.dortefen.mobile.base.common.utils.DeviceUtils;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.NetworkUtils;
import com.dortefen.mobile.lib.log.MLog;
import com.dortefen.mobile.lib.net.ClientConfig;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.lib.net.Request;
import com.dortefen.mobile.lib.net.RequestManager;
import com.dortefen.mobile.lib.net.RequestParams;

import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;

public abstract class BaseRequest extends Request.Builder implements IRequestCallBack {
    private static final String Tag = "BaseRequest";
    /**
     * Server time minus local time in milliseconds, set from a "-5" response; getKey adds it to
     * the current time so later keys follow the server's clock. For example, if the server is 3000
     * ms ahead, time becomes 3000 and each key carries now + 3000.
     */
    public static long time = 0;

    protected ClientConfig config;//默认传null，代表使用全局配置
    protected ParamsArrayList urlParams, bodyParams;
    protected String mMethod = "POST", mUrl;
    protected int mBodyType = 2;
    protected IRequestCallBack mCallBack;
    protected final ParamsArrayList mHeader;//固定参数
    protected BaseRequestParams mParams;
    protected String requestID;
    protected Object tag;
    /**
     * Per-instance retry budget that is never reset, so one instance retries at most once over its
     * lifetime.
     */
    private int retryTime = 1;

    public BaseRequest(IRequestCallBack callBack) {
        mCallBack = callBack;
        mHeader = new ParamsArrayList();
        mHeader.setDefaultEncodeType("utf-8");
    }


    /**
     * Lazily creates the params object; synchronized so concurrent callers on this instance share
     * one object.
     */
    private synchronized BaseRequestParams getParams() {
        if (mParams == null) {
            mParams = new BaseRequestParams();
        }
        return mParams;
    }

    private ParamsArrayList initHeader() {
        mHeader.setDefaultEncodeType("utf-8");
        return mHeader;
    }

    private void log(String request, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        MLog.d(Tag, request + "===>" + mMethod + "---" + mUrl + ">>" + paramListToString(urlParams) + "@" + paramListToString(bodyParams));
    }

    /**
     * Pairs are joined as key=value with no separator between them; a null list yields null, which
     * log prints as "null".
     */
    private String paramListToString(ParamsArrayList list) {
        if (list == null)
            return null;
        StringBuilder params = new StringBuilder();
        for (RequestParams p : list) {
            params.append(p.mKey).append("=").append(p.mValue);
        }
        return params.toString();
    }

    /**
     * Calls getHeader each time, so header values such as the key are recomputed for every built
     * request.
     */
    protected Request createTask(String requestID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        return this.id(requestID)
                .tag(tag)
                .method(mMethod)
                .url(mUrl, urlParams)
                .header(getHeader())
                .body(mBodyType, bodyParams)
                .build();
    }

    /**
     * Overloads that take no tag use apkName as the tag as well.
     */
    public void execute(String apkName) {
        this.execute(apkName, apkName, null, null);
    }

    public void execute(String apkName, Object tag) {
        this.execute(apkName, tag, null, null);
    }

    public void execute(String apkName, ParamsArrayList urlParams) {
        this.execute(apkName, apkName, urlParams, null);
    }

    public void execute(String apkName, Object tag, ParamsArrayList urlParams) {
        this.execute(apkName, tag, urlParams, null);
    }

    public void execute(String apkName, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        this.execute(apkName, apkName, urlParams, bodyParams);
    }

    public abstract void execute(String apkName, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams);

    /**
     * Creates a ClientConfig on first use, then on every call replaces config with whatever
     * getDefault returns.
     */
    protected ClientConfig getConfig() {
        if (config == null) {
            config = new ClientConfig();
        }
        return config = config.getDefault();
    }

    protected ParamsArrayList getHeader() {

        mParams = getParams();
        String name = mParams.getName();                    //登录帐号
        String aes = mParams.getAes();                      //机密
        String tag = mParams.getTag();                       //聊天用
        // The key mixes a random part, the offset-adjusted current time and the stored token; it
        // is sent only in encrypted form, as userKey, using the stored AES value.
        String token = mParams.getKey(time);                    //接口用户认证
        String dutyType = mParams.getDutyType();             //角色
        String blackBoxId = mParams.getBoxID();

        // Values missing from storage arrive as empty strings, because BaseRequestParams reads
        // them with an empty default.
        Context context = BaseApplication.getAppContext();
        mHeader.addString("clientType", "mobile");
        mHeader.addString("version", RequestUtil.getInstance().getRequestVersionName());
        mHeader.addString("imei", RequestUtil.getInstance().getPhoneIMEI());
        mHeader.addString("clientModel", DeviceUtils.getClientModel(context));
        mHeader.addString("userName", name);
        mHeader.addString("nettype", NetworkUtils.getNetWorkTypeName(context));
        mHeader.addString("fingerDevice", DeviceUtil.getTegDeviceId(context));
        mHeader.addString("userKey", AES.encrypt(token, aes));
        mHeader.addString("userTag", tag);//聊天用
        mHeader.addString("dutyType", dutyType);//角色
        mHeader.addString("loginVersion", mParams.getLoginVersion());//登录来源
        mHeader.addString("clientInfo", DeviceUtil.getsClientInfo());//其它信息
        mHeader.addString("blackbox", blackBoxId);
        mHeader.addString("tenantCode", mParams.getTenantCode());
        return mHeader;
    }

    /**
     * Only this path saves requestID, tag and both param lists, which retry later resends through
     * executeForResponseString.
     */
    protected void getStringResponse(String request, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        requestID = request;
        this.tag = tag;
        this.urlParams = urlParams;
        this.bodyParams = bodyParams;
        Request task = createTask(request, tag, urlParams, bodyParams);
        RequestManager.getInstance().executeForResponseString(task, getConfig(), this);
        log(request, urlParams, bodyParams);
    }

    /**
     * Reader and InputStream responses skip the envelope parsing in onSuccess and go straight to
     * onResult.
     */
    protected void getReaderResponse(String request, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        Request task = createTask(request, tag, urlParams, bodyParams);
        RequestManager.getInstance().executeForResponseReader(task, getConfig(), this);
    }

    protected void getInputResponse(String request, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        Request task = createTask(request, tag, urlParams, bodyParams);
        RequestManager.getInstance().executeForResponseInputStream(task, getConfig(), this);
    }

    /**
     * Public hook that forwards to reportSuccess; onSuccess routes decoded data through here, so a
     * subclass can override it to transform results before the caller sees them.
     */
    public void onResult(String request, Object response, HashMap headers) {
        reportSuccess(request, response, headers);
    }

    @Override
    public void onSuccess(String request, Object response, HashMap headers) {
        // rst only collects a short summary for the debug log at the end.
        StringBuilder rst = new StringBuilder();
        try {
            if (response != null) {
                if (response instanceof String) {
                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();
                    ResponseBean resp = gson.fromJson((String) response, ResponseBean.class);
                    rst.append("code=").append(resp.code);
                    if ("1".equals(resp.code)) {//返回结果成功 -> code 是 1
                        if ("2".equals(resp.ciphertext)) {// 是否加密 -> 是， ciphertext 是 2
                            if (mParams == null) {
                                mParams = getParams();
                            }
                            String aes = mParams.getAes();
                            String content;
                            try {
                                JsonParser jsonParser = new JsonParser();
                                // resp.data holds the ciphertext as a JSON string; it is decrypted
                                // with the stored AES value and parsed back into a JsonElement,
                                // and any failure reports DECRYPT_RESULT and returns before the
                                // final log line.
                                content = AES.decrypt(resp.data.getAsString(), aes);
                                Log4Utils.i(Tag, "requestID:" + request + "; content:" + content);
                                resp.data = jsonParser.parse(content);
                            } catch (Exception e) {
                                ErrorCode e1 = ErrorCode.DECRYPT_RESULT;
                                reportFail(request, e1 + "", e1.getMessage(), null);
                                return;
                            }
                            onResult(request, resp.data, resp.toHashMap());
                        } else {//没加密直接返回 json 字符串
                            // Example: {"code":"1","data":null,"msg":"ok"} reaches the caller as
                            // the string "ok" with the envelope map as headers, bypassing
                            // onResult.
                            if (resp.data == null || resp.data.isJsonNull()) {//data 为空时只返回 msg
                                reportSuccess(request, resp.msg, resp.toHashMap());
                            } else {
                                onResult(request, resp.data, resp.toHashMap());
                                if (resp.data != null) {
                                    Log4Utils.i(Tag, "requestID:" + request + "; content:" + resp.data.toString());
                                }
                            }
                        }
                    } else if ("-2".equals(resp.code)) {//用户未登录 -> 广播通知
                        // The broadcast goes out before the failure is reported, so listeners
                        // learn of the expired login even when mCallBack is null.
                        Intent broadcast = new Intent();
                        broadcast.setAction("mis.intent.action.EXPIRED_LOGIN");
                        broadcast.putExtra("message", resp.msg);
                        BroadcastCompat.sendBroadcastCompat(BaseApplication.getAppContext(), broadcast);
                        reportFail(request, resp.code, resp.msg, null);
                    } else if ("-5".equals(resp.code)) { //重试 1 次
                        // Updated before retrying so the resent key uses the corrected clock; once
                        // the retry budget is spent, the "-5" is reported as a failure.
                        time = resp.ctime - System.currentTimeMillis(); // 与服务器的时间误差
                        boolean retry = retry();
                        if (!retry)
                            reportFail(request, resp.code, resp.msg, null);

                    } else {
                        reportFail(request, resp.code, resp.msg, null);
                    }
                } else if (response instanceof InputStream) {
                    onResult(request, response, null);
                } else if (response instanceof Reader) {
                    onResult(request, response, null);
                }
            } else {
                rst.append("error=").append(ErrorCode.EMPTY_RESULT.getMessage());
                reportFail(request, ErrorCode.EMPTY_RESULT.getValue() + "", ErrorCode.EMPTY_RESULT.getMessage(), headers);
            }
        } catch (Exception e) {
            e.printStackTrace();
            rst.append("error=").append(ErrorCode.PARSE_ERROR.getMessage());
            reportFail(request, ErrorCode.PARSE_ERROR.getValue() + "", ErrorCode.PARSE_ERROR.getMessage(), headers);
        }
        Logger.d(Tag, request + "==success===" + rst.toString());
    }

    protected void reportSuccess(String tag, Object result, HashMap headers) {
        if (mCallBack != null) {
            mCallBack.onSuccess(tag, result, headers);
        }
    }

    protected void reportFail(String tag, String code, String msg, HashMap headers) {
        if (mCallBack != null) {
            mCallBack.onFail(tag, code, msg, headers);
        }
    }

    /**
     * Failures with code "IOException" or "UnknownHostException" get a fixed message saying the
     * internet connection seems lost; other codes pass through unchanged.
     */
    @Override
    public void onFail(String request, String code, String msg, HashMap headers) {
        MLog.d(Tag, request + "==fail===>" + code + "---" + msg);
        if (code.equals("IOException")) {
            reportFail(request, code, "似乎已断开与互联网的连接", headers);
        } else if (code.equals("UnknownHostException")) {
            reportFail(request, code, "似乎已断开与互联网的连接", headers);
        } else {
            reportFail(request, code, msg, headers);
        }
    }

    /**
     * Resends the last string request once: the header list is emptied and rebuilt through
     * createTask, so the new key uses the updated time offset.
     */
    protected boolean retry() {
        if (retryTime > 0) {
            retryTime--;
            mHeader.clear();
            initHeader();
            Request task = createTask(requestID, tag, urlParams, bodyParams);
            RequestManager.getInstance().executeForResponseString(task, getConfig(), this);
            Log4Utils.i(Tag, "retry url:" + task.getUrl());
            return true;
        } else
            return false;
    }
}
