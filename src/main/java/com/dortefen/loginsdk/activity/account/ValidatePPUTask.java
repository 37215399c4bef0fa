/*
 * Asks the server whether the stored login ticket is still valid and broadcasts the outcome
 * through LoginDispatcher as result type 2. check and checkForSwitchAccount each cancel a running
 * request, store the silent flag on the singleton and start a new request. Its callbacks feed
 * handleResponse, or on a network error a synthetic code -1 bean, into deliverResult. On code 0,
 * handleResponse caches the user id and, when configured, fetches basic user info first; the
 * result is delivered whether that fetch succeeds or fails. Both entry points share the static
 * request and the silent flag, so the latest call's flag governs delivery of any pending response.
 */
package com.dortefen.loginsdk.activity.account;

import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.loginsdk.data.LoginCache;
import com.dortefen.loginsdk.data.UserInfoStore;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.LoginBasicInfoBean;
import com.dortefen.loginsdk.model.LoginSDKBeanParser;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.network.WuBaRequest;
import com.dortefen.loginsdk.network.ResponseCallback;
import com.dortefen.loginsdk.network.HttpRequester2;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.TicketErrorHandler;

/**
 * 校验PPU是否失效
 */
public class ValidatePPUTask {

    private static final String TAG = "ValidatePPUTask";

    private static final ValidatePPUTask INSTANCE = new ValidatePPUTask();

    /**
     * Shared by both entry points, so starting either one cancels the other's running request.
     */
    private static WuBaRequest<PassportCommonBean> request = null;

    /**
     * Read at delivery time rather than captured per request; checkForSwitchAccount always sets it
     * to true.
     */
    private boolean silent = false;

    private void deliverResult(PassportCommonBean bean) {
        // Only non-silent checks pass an unavailable ticket code to TicketErrorHandler; silent
        // checks skip that handling but still dispatch below.
        if (bean != null && !silent) {

            LOGGER.d(TAG,"check ppu code");
            if (!ErrorCode.isTicketAvailable(bean.getCode())){
                TicketErrorHandler.handle(AppConfig2.context, bean.getCode(), bean.getMsg());
            }
        }
        // With a null bean the result is failure with the default message. A code 0 bean gives
        // success with its own message; the onError bean (code -1) gives failure with "PPU校验失败".
        boolean success = false;
        String message = "自动登录失败";
        if (bean != null) {
            success = (bean.getCode() == 0);
            message = bean.getMsg();
        }
        LoginDispatcher.dispatchResult(2, success, message, LoginSDKBeanParser.getLoginSDKBean(bean, null));
    }

    private void handleResponse(PassportCommonBean bean) {
        // Assumes a non-null response; the code is read without a null check.
        if (bean.getCode() == 0) {

            LOGGER.d(TAG, "save ppu information");
            String userId = bean.getUserId();
            // Cached before the optional info fetch, so the id is kept even when that fetch fails.
            LoginCache.getInstance().setUserId(userId);
            if (AppConfig2.needFetchUserInfo()) {
                HttpRequester2.getBasicInfo(new ResponseCallback<LoginBasicInfoBean>() {
                    @Override
                    public void onSuccess(LoginBasicInfoBean response) {
                        LOGGER.d(TAG, "user info response returned");
                        if (response != null && response.getCode() == 0) {
                            UserInfoStore.getInstance().saveBasicInfo(response);
                        }
                        // Delivers the ticket-check bean, not the info response, so a non-zero
                        // info code still reports the ticket check as successful.
                        deliverResult(bean);
                    }

                    @Override
                    public void onError(Exception e) {
                        LOGGER.d(TAG, "check getBasicInfo failed", e);
                        deliverResult(bean);
                    }
                }).execute();
            } else {
                LOGGER.d(TAG, "check ppu 不需要拉取用户信息 :");
                deliverResult(bean);
            }

        } else {
            LOGGER.d(TAG, "check ppu is failed code :");
            deliverResult(bean);
        }
    }

    public static void check(boolean silent) {
        // These early returns dispatch no result at all, unlike the error path below.
        if (AppConfig2.context == null) {
            LOGGER.d(TAG, "ppu check context is null");
            return;
        }

        if (!LoginClient.isLogin()) {
            LOGGER.d(TAG, "ppu check has been ignored: only login account need to check ppu");
            return;
        }

        if (request != null && request.isRunning()) {
            LOGGER.d(TAG, "ppu check task is already running...");
            // Cancelling first and then overwriting request keeps at most one check tracked at a
            // time.
            request.cancel();  //取消之前的请求
        }

        // Set before the request starts because deliverResult reads it only when the response
        // arrives.
        INSTANCE.silent = silent;
        request = HttpRequester2.checkPPU(new ResponseCallback<PassportCommonBean>() {
            @Override
            public void onSuccess(PassportCommonBean response) {
                LOGGER.d(TAG, "ppu check response returned");
                INSTANCE.handleResponse(response);
            }

            @Override
            public void onError(Exception e) {
                LOGGER.d(TAG, "check ppu failed", e);
                // A synthetic failure bean, so listeners still receive a result when the network
                // call fails.
                PassportCommonBean bean = new PassportCommonBean();
                bean.setCode(-1);
                bean.setMsg("PPU校验失败");
                INSTANCE.deliverResult(bean);
            }
        }).execute();
    }


    /**
     * Skips the context and login checks that check performs, and always runs silently.
     */
    public static void checkForSwitchAccount() {
        if (request != null && request.isRunning()) {
            LOGGER.d(TAG, "switchAccountCheckPPU task is already running...");
            request.cancel();  //取消之前的请求
        }
        INSTANCE.silent = true;
        request = HttpRequester2.switchAccountCheckPPU(new ResponseCallback<PassportCommonBean>() {
            @Override
            public void onSuccess(PassportCommonBean response) {
                LOGGER.d(TAG, "switchAccountCheckPPU response returned");
                INSTANCE.handleResponse(response);
            }

            @Override
            public void onError(Exception e) {
                LOGGER.d(TAG, "switchAccountCheckPPU failed", e);
                PassportCommonBean bean = new PassportCommonBean();
                bean.setCode(-1);
                bean.setMsg("PPU校验失败");
                INSTANCE.deliverResult(bean);
            }
        }).execute();
    }

}
