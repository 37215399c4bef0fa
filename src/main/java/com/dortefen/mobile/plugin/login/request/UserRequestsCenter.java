/*
 * Serves as the single entry point for the login module's network calls. Each public method wraps
 * one request class in a MyRequestRunnable and submits it through the inherited execute, keyed by
 * the cancel tag. The request object is created inside run, so its constructor only runs when the
 * runnable runs. That constructor does the work of building the URL and headers, including
 * preference reads such as the one in SaaSLoginRequest. Callers pass a request id, a cancel tag,
 * optional query and body parameter lists, and a UI callback; some also pass the nonce, timestamp
 * and sign values that the request puts into its headers.
 */
package com.dortefen.mobile.plugin.login.request;

import com.dortefen.mobile.base.app.request.BaseRequestCenter;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.MyRequestRunnable;
import com.dortefen.mobile.lib.net.ParamsArrayList;

/**
 * 网络请求接口
 */
public class UserRequestsCenter extends BaseRequestCenter {
    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private UserRequestsCenter() {

    }

    private static UserRequestsCenter mInstance;

    /**
     * This uses lazy creation with a double check. The outer null test skips the lock once the
     * instance exists, and the inner test stops two threads that both passed the outer test from
     * each creating an instance.
     */
    public static UserRequestsCenter getInstance() {
        if (mInstance == null) {
            synchronized (UserRequestsCenter.class) {
                if (mInstance == null) {
                    mInstance = new UserRequestsCenter();
                }
            }
        }
        return mInstance;
    }

    /**
     * The cancel tag is passed both to execute and to the runnable, so one tag can group requests
     * together.
     */
    public void cr(final String reqId, final String cancelTag, final ParamsArrayList getParams, final ParamsArrayList postParams, final IRequestUICallBack callBack) {

        execute(cancelTag, new MyRequestRunnable(reqId, cancelTag, getParams, postParams, callBack) {
            @Override
            public void run() {
                // run reads the id, tag and parameter lists back from the runnable's fields, not
                // from the method's locals.
                new CrRequest((IRequestUICallBack) callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    public void editPassword(final String reqId, final String cancelTag,
                             final String nonce, final String timestamp,
                             final String sign, final ParamsArrayList postParams, final IRequestUICallBack callBack) {

        // Query parameters are null here; only the body list is sent, and the signing values go to
        // the request's constructor.
        execute(cancelTag, new MyRequestRunnable(reqId, cancelTag, null, postParams, callBack) {
            @Override
            public void run() {
                new EditPasswordRequest(nonce, timestamp, sign, callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });


    }

    public void getPuKey(final String reqId, final String cancelTag, final ParamsArrayList getParams,
                         final ParamsArrayList postParams, final IRequestUICallBack callBack) {

        execute(cancelTag, new MyRequestRunnable(reqId, cancelTag, getParams, postParams, callBack) {
            public void run() {
                new GetPuKeyRequest((IRequestUICallBack) callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Neither a query nor a body list is passed, so the request is driven only by its signing
     * headers.
     */
    public void getSessionId(final String reqId, final String cancelTag,
                             final String nonce, final String timestamp, final String sign,
                             final IRequestUICallBack callBack) {

        // nonce, timestamp and sign are final so the anonymous runnable can capture them.
        execute(cancelTag, new MyRequestRunnable(reqId, cancelTag, null, null, callBack) {
            @Override
            public void run() {
                new GetSessionIdRequest(nonce, timestamp, sign, callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });


    }

    public void getUserInfo(final String reqId, final String cancelTag,
                            final ParamsArrayList getParams, final ParamsArrayList postParams,
                            final IRequestUICallBack callBack) {

        execute(cancelTag, new MyRequestRunnable(reqId, cancelTag, getParams, postParams, callBack) {
            public void run() {
                new PersonInfoRequest((IRequestUICallBack) callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    public void getVerifyCodeByForgetPassword(final String requestID, final String cancelTag,
                                              final String nonce, final String timestamp, final String sign,
                                              final ParamsArrayList postParams,
                                              final IRequestUICallBack callBack) {

        execute(cancelTag, new MyRequestRunnable(requestID, cancelTag, null, postParams, callBack) {
            public void run() {
                // this.requestID names the runnable's field explicitly, because the method
                // parameter has the same name.
                new ForgetPasswordVerifyCodeRequest(nonce, timestamp, sign, callback).execute(this.requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * The ticket becomes the SaaS cookie header in SaaSLoginRequest, while nonce, timestamp and
     * sign become separate headers.
     */
    public void loginSaaS(final String reqId, final String cancelTag,
                          final String ticket, final String nonce, final String timestamp,
                          final String sign, final ParamsArrayList getParams,
                          final ParamsArrayList postParams, final IRequestUICallBack callBack) {

        execute(cancelTag, new MyRequestRunnable(reqId, cancelTag, getParams, postParams, callBack) {
            public void run() {
                // The cast matches the SaaSLoginRequest constructor, which takes an
                // IRequestUICallBack. The nested class reaches the callback only through the
                // runnable's field.
                new SaaSLoginRequest(ticket, nonce, timestamp, sign, (IRequestUICallBack) callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    public void loginV3(final String reqId, final String cancelTag,
                        final String nonce, final String timestamp,
                        final String sign, final ParamsArrayList getParams, final ParamsArrayList postParams,
                        final IRequestUICallBack callBack) {

        execute(cancelTag, new MyRequestRunnable(reqId, cancelTag, getParams, postParams, callBack) {
            @Override
            public void run() {
                new LoginRequestV3(nonce, timestamp, sign, (IRequestUICallBack) callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    public void logout(final String reqId, final String cancelTag,
                       final ParamsArrayList getParams, final ParamsArrayList postParams,
                       final IRequestUICallBack callBack) {

        execute(cancelTag, new MyRequestRunnable(reqId, cancelTag, getParams, postParams, callBack) {
            public void run() {
                new LogoutRequest(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    public void postAuth(final String reqId, final String cancelTag,
                         final ParamsArrayList getParams, final ParamsArrayList postParams,
                         final IRequestUICallBack callBack) {

        execute(cancelTag, new MyRequestRunnable(reqId, cancelTag, getParams, postParams, callBack) {
            public void run() {
                new AuthRequest(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * Only the ticket is forwarded; no parameter lists are passed.
     */
    public void refreshSaas(final String reqId, final String cancelTag, final String ticket, final IRequestUICallBack callBack) {
        execute(cancelTag, new MyRequestRunnable(reqId, cancelTag, null, null, callBack) {
            public void run() {
                new SaaSCookieRefreshRequest(ticket, (IRequestUICallBack) callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    public void refreshV1(final String reqId, final String cancelTag,
                          final ParamsArrayList getParams, final ParamsArrayList postParams, final IRequestUICallBack callBack) {

        execute(cancelTag, new MyRequestRunnable(reqId, cancelTag, getParams, postParams, callBack) {
            public void run() {
                new RefreshCookieRequestV1((IRequestUICallBack) callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    public void refreshV2(final String reqId, final String cancelTag,
                          final ParamsArrayList getParams, final ParamsArrayList postParams, final IRequestUICallBack callBack) {

        execute(cancelTag, new MyRequestRunnable(reqId, cancelTag, getParams, postParams, callBack) {
            public void run() {
                new RefreshCookieRequestV2((IRequestUICallBack) callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * This follows the same pattern as getVerifyCodeByForgetPassword: body parameters only, plus
     * signing headers.
     */
    public void validateVerifiCode(final String requestID, final String cancelTag,
                                   final String nonce, final String timestamp, final String sign,
                                   final ParamsArrayList postParams,
                                   final IRequestUICallBack callBack) {

        execute(cancelTag, new MyRequestRunnable(requestID, cancelTag, null, postParams, callBack) {
            public void run() {
                // this.requestID is used because the enclosing parameter also has the name
                // requestID.
                new ValidateVerifiCodeRequest(nonce, timestamp, sign, callback).execute(this.requestID, tag, urlParams, bodyParams);
            }
        });
    }

    /**
     * 获取用户权益信息
     *
     * @param reqId     请求id
     * @param cancelTag 取消标签
     * @param callBack  回调
     */
    public void welfare(final String reqId, final String cancelTag, final IRequestUICallBack callBack) {
        // No query or body parameters are passed, so the request sends only what the Welfare
        // constructor sets.
        execute(cancelTag, new MyRequestRunnable(reqId, cancelTag, null, null, callBack) {
            public void run() {
                new Welfare(callback).execute(requestID, tag, urlParams, bodyParams);
            }
        });
    }

}
