/*
 * Builds HTTP requests for RequestManager and acts as the callback for its own responses, passing
 * outcomes on to the caller's IRequestCallBack. Subclasses supply the five-argument execute, and
 * the shorter overloads delegate to it. getStringResponse records the request fields, builds a
 * Request through createTask with a header made from stored login data and device details, and
 * sends it with this object as callback; retry() resends from those recorded fields. Responses
 * arrive in onSuccess or onFail, pass through the onResult hook, and reach the caller via
 * reportSuccess or reportFail. The successReported flag is shared between these steps so that no
 * failure is reported after a success.
 */
package com.dortefen.mobile.base.app.request;

import android.content.Context;

import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.error.ErrorCode;
import com.dortefen.mobile.base.common.callback.IRequestCallBack;
import com.dortefen.mobile.base.common.utils.AES;
import com.dortefen.mobile.base.common.utils.AppUtils;
import com.dortefen.mobile.base.common.utils.DeviceUtils;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.NetworkUtils;
import com.dortefen.mobile.base.common.utils.PhoneUtils;
import com.dortefen.mobile.base.common.utils.RandomUtils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.lib.net.ClientConfig;
import com.dortefen.mobile.lib.net.ParamsArrayList;
import com.dortefen.mobile.lib.net.Request;
import com.dortefen.mobile.lib.net.RequestManager;

import java.util.HashMap;

public abstract class BaseThirdRequest extends Request.Builder implements IRequestCallBack {

    protected ClientConfig config;
    protected String mMethod = "POST";
    protected String mUrl;
    /**
     * Body type code handed to body() in createTask; POST is the default method.
     */
    protected int mBodyType = 2;
    protected ParamsArrayList mHeader;
    protected IRequestCallBack mCallBack;
    /**
     * Number of resends retry() may still make; starting at 1 allows a single retry per instance,
     * and nothing here restores it.
     */
    protected int retryTime = 1;
    protected ParamsArrayList bodyParams;
    protected ParamsArrayList urlParams;
    protected String requestID;
    protected Object tag;
    /**
     * Set once the caller's onSuccess has run, so onSuccess can tell an exception inside that
     * callback from one raised while parsing.
     */
    private boolean successReported;
    private static final String Tag = BaseRequest.class.getSimpleName();

    public BaseThirdRequest(IRequestCallBack callBack) {
        retryTime = 1;
        this.mCallBack = callBack;
    }

    /**
     * Fills this builder with id, tag, method, mUrl, a freshly built header and the body, then
     * builds; mUrl must already be set, since no url is passed in here.
     */
    protected Request createTask(String reqID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        id(reqID);
        tag(tag);
        method(mMethod);
        url(mUrl, urlParams);
        header(getHeader());
        body(mBodyType, bodyParams);

        return build();
    }

    /**
     * Overloads without a tag reuse reqID as the tag, and missing parameter lists are passed on as
     * null.
     */
    public void execute(String reqID, String url) {
        execute(reqID, reqID, url, null, null);
    }

    public void execute(String reqID, String url, ParamsArrayList urlParams) {
        execute(reqID, reqID, url, urlParams, null);
    }

    public void execute(String reqID, String url, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        execute(reqID, reqID, url, urlParams, bodyParams);
    }

    public void execute(String reqID, Object tag, String url) {
        execute(reqID, tag, url, null, null);
    }

    public void execute(String reqID, Object tag, String url, ParamsArrayList urlParams) {
        execute(reqID, tag, url, urlParams, null);
    }

    public abstract void execute(String reqID, Object tag, String url, ParamsArrayList urlParams, ParamsArrayList bodyParams);

    /**
     * The lazily created instance is replaced on every call by what its getDefault() returns, so
     * callers receive that default config.
     */
    protected ClientConfig getConfig() {
        if (config == null) {
            config = new ClientConfig();
        }
        config = config.getDefault();

        return config;
    }

    /**
     * The header list is created once and reused; each call adds every entry again from the
     * current stored login data and device state.
     */
    protected ParamsArrayList getHeader() {
        if (mHeader == null) {
            mHeader = new ParamsArrayList();
            mHeader.setDefaultEncodeType("utf-8");
        }

        Context appContext = BaseApplication.getAppContext();

        SpHelper spHelper = SpHelper.getInstance(appContext);

        String userName = spHelper.getString("loginName", "demo_user");
        String key = spHelper.getString("token", "");
        String sec = spHelper.getString("sec", "");
        String userTag = spHelper.getString("userTag", "0000000000000000000000");

        // The plain key is a random prefix of length 5, the local time in ms shifted by the static
        // offset time, and the stored token; with time = 500 and a clock of 1000 ms the middle
        // part is "1500".
        key = RandomUtils.createRandom(false, 5) + String.valueOf(System.currentTimeMillis() + time) + key;
        String nettype = NetworkUtils.getNetWorkTypeName(appContext);

        mHeader.addString("clientType", "mobile");
        mHeader.addString("version", AppUtils.getAppVersionName(appContext) + "(" +
                AppUtils.getAppVersionCode(appContext) + ")");
        mHeader.addString("imei", PhoneUtils.getPhoneIMEI(appContext));
        mHeader.addString("clientModel", DeviceUtils.getClientModel(appContext));
        mHeader.addString("userName", userName);
        mHeader.addString("nettype", nettype);

        // If encryption throws, an empty userKey is still sent rather than failing the request.
        try {
            mHeader.addString("userKey", AES.encrypt(key, sec));
        } catch (Exception e) {
            mHeader.addString("userKey", "");
        }

        mHeader.addString("userTag", userTag);

        return mHeader;
    }

    @Override
    public void onSuccess(String reqID, Object result, HashMap extraInfo) {
        successReported = false;
        try {
            // A null result is reported as EMPTY_RESULT and never reaches onResult.
            if (result != null) {
                onResult(reqID, result, null);
            } else {
                ErrorCode errorCode = ErrorCode.EMPTY_RESULT;
                this.reportFail(reqID, errorCode.getValue() + "", errorCode.getMessage(), extraInfo);
            }
        } catch (Exception e) {
            // An exception after reportSuccess came from the caller's own callback; it is only
            // logged, so the caller never gets onFail after onSuccess for the same response.
            if (successReported) {
                Log4Utils.i(Tag, "requestID:" + reqID + "; callback error:" + e);
                return;
            }
            ErrorCode errorCode = ErrorCode.PARSE_ERROR;
            this.reportFail(reqID, errorCode.getValue() + "", errorCode.getMessage(), extraInfo);
        }
    }

    /**
     * Hook for subclasses to parse the result before reporting; an exception thrown here becomes
     * PARSE_ERROR. onSuccess calls it with null extraInfo, so the default success report carries
     * no extra info.
     */
    public void onResult(String reqID, Object result, HashMap extraInfo) {
        this.reportSuccess(reqID, result, extraInfo);
    }

    @Override
    public void onFail(String reqID, String errorCode, String errorMessage, HashMap extraInfo) {
        Log4Utils.i(Tag, "requestID:" + reqID + "; errorMsg:" + errorMessage);
        reportFail(reqID, errorCode, errorMessage, extraInfo);
    }

    /**
     * Unlike getStringResponse, the input-stream and reader variants record no request fields, so
     * they use the current mUrl and retry() cannot repeat them.
     */
    protected void getInputResponse(String reqID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        Request task = createTask(reqID, tag, urlParams, bodyParams);
        RequestManager.getInstance().executeForResponseInputStream(task, getConfig(), this);
    }

    protected void getReaderResponse(String reqID, Object tag, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        Request task = createTask(reqID, tag, urlParams, bodyParams);
        RequestManager.getInstance().executeForResponseReader(task, getConfig(), this);
    }

    /**
     * Records id, tag, url and parameters before sending so retry() can rebuild the same request
     * later.
     */
    protected void getStringResponse(String reqID, Object tag, String url, ParamsArrayList urlParams, ParamsArrayList bodyParams) {
        this.requestID = reqID;
        this.tag = tag;
        this.mUrl = url;
        this.urlParams = urlParams;
        this.bodyParams = bodyParams;

        Request task = createTask(reqID, tag, urlParams, bodyParams);
        RequestManager.getInstance().executeForResponseString(task, getConfig(), this);
        Log4Utils.i(Tag, "url:" + task.getUrl());
    }

    /**
     * Both report methods silently drop the outcome when no callback was given.
     */
    protected void reportSuccess(final String requestID, final Object result, final HashMap extraInfo) {
        if (mCallBack != null) {
            successReported = true;
            mCallBack.onSuccess(requestID, result, extraInfo);
        }
    }

    protected void reportFail(final String requestID, final String errorCode, final String errorMessage, final HashMap extraInfo) {
        if (mCallBack != null) {
            mCallBack.onFail(requestID, errorCode, errorMessage, extraInfo);
        }
    }

    /**
     * Resends the request last recorded by getStringResponse as a string request with this object
     * as callback; returns false once the retry count is used up.
     */
    protected boolean retry() {
        if (retryTime > 0) {
            retryTime--;
            Request task = createTask(requestID, tag, urlParams, bodyParams);
            Log4Utils.i(Tag, "url:" + task.getUrl());
            RequestManager.getInstance().executeForResponseString(task, getConfig(), this);
            return true;
        }
        return false;
    }

    /**
     * Clock offset in ms added to the local time inside userKey; being static, it applies to every
     * request.
     */
    public static long time = 0;

}
