/*
 * Handles a third-party login request by its operate code: WeChat and QQ run the provider's
 * sign-in, and authCallback turns its result into either a fixed failure or an oauthLogin call. A
 * passport answer with code 0 has its tickets saved and the login dispatched before the caller's
 * callback hears the outcome.
 */
package com.dortefen.loginsdk.thirdapi;

import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.network.HttpRequester2;
import com.dortefen.loginsdk.network.ResponseCallback;
import com.dortefen.loginsdk.thirdapi.qqauth.QQAuthClient;
import com.dortefen.loginsdk.thirdapi.weiboauth.WeiboSignInAuth;
import com.dortefen.loginsdk.thirdapi.wxauth.IWXAuth;
import com.dortefen.loginsdk.thirdapi.wxauth.WXAuth;
import com.dortefen.loginsdk.ticket.impl.TicketService;

/**
 * Third-party logins (11 WeChat, 24 QQ, 25 Weibo): the app's sign-in gives an auth code, which
 * the passport server turns into the user's tickets.
 */
public final class ThirdManager {

    private static final ThirdManager INSTANCE = new ThirdManager();

    public static ThirdManager getInstance() {
        return INSTANCE;
    }

    public void handleThirdRequest(final Request request, final IThirdLoginCallback callback) {
        final String type;
        switch (request.getOperate()) {
            case 11:
                type = "wechat";
                WXAuth.auth("login", authCallback(type, request, callback));
                return;
            case 24:
                type = "qq";
                // QQ fails at once, without any sign-in, when no QQ client has been injected.
                if (!QQAuthClient.isInject()) {
                    callback.onResult(false, "未接入QQ登录");
                    return;
                }
                QQAuthClient.get().auth("login", authCallback(type, request, callback));
                return;
            case 25:
                // Weibo never logs in; the only choice is which of two fixed failure messages to
                // send, by whether WeiboSignInAuth reports itself available.
                callback.onResult(false, WeiboSignInAuth.isAvailable() ? "暂不支持微博登录" : "未安装微博");
                return;
            // Any other operate code fails with a fixed message.
            default:
                callback.onResult(false, "不支持的登录方式");
        }
    }

    private IWXAuth.Callback authCallback(final String type, final Request request, final IThirdLoginCallback callback) {
        return new IWXAuth.Callback() {
            @Override
            public void onResult(int code, String authCode, String state) {
                // Provider codes 3 and 4 and any other non-zero code map to fixed failure
                // messages; the same mapping serves WeChat and QQ.
                if (code == 3) {
                    callback.onResult(false, "未接入该登录方式");
                } else if (code == 4) {
                    callback.onResult(false, "未安装微信");
                } else if (code != 0) {
                    callback.onResult(false, "授权失败");
                } else {
                    HttpRequester2.oauthLogin(type, authCode, new ResponseCallback<PassportCommonBean>() {
                        @Override
                        public void onSuccess(PassportCommonBean response) {
                            // Tickets are stored before the login is dispatched; a non-zero code
                            // saves nothing and reports failure with the server's msg.
                            if (response.getCode() == 0) {
                                TicketService.getInstance().saveTickets(response);
                                LoginDispatcher.dispatchLogin(request.getOperate(), true, response);
                            }
                            callback.onResult(response.getCode() == 0, response.getMsg());
                        }

                        @Override
                        public void onError(Exception e) {
                            // The exception message, such as "http 500" from WuBaRequest, is
                            // passed on as it is and may be null.
                            callback.onResult(false, e.getMessage());
                        }
                    }).execute();
                }
            }
        };
    }
}
