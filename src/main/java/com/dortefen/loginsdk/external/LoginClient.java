/*
 * Static facade the host app calls. launch turns an operate code into an Intent for one of the
 * SDK's pages, register and unregister keep the list of LoginCallback listeners, and isLogin reads
 * the ticket store for the app's business path. Logout asks the server, clears TicketService and
 * LoggedInUser whatever the answer, then tells every listener on the main thread.
 * notifyLoginFinished calls listeners on the thread that invokes it.
 */
package com.dortefen.loginsdk.external;

import android.content.Context;
import android.content.Intent;

import com.dortefen.loginsdk.activity.LoginWebActivity;
import com.dortefen.loginsdk.activity.account.PhoneDynamicLoginActivity;
import com.dortefen.loginsdk.common.CommonWebActivity;
import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.loginsdk.data.LoggedInUser;
import com.dortefen.loginsdk.handler.ThreadUtils;
import com.dortefen.loginsdk.model.GatewayInfoBean;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.network.ApiUrls;
import com.dortefen.loginsdk.network.HttpRequester2;
import com.dortefen.loginsdk.network.ResponseCallback;
import com.dortefen.loginsdk.saas.service.ISaasService;
import com.dortefen.loginsdk.saas.service.SaasService;
import com.dortefen.loginsdk.ticket.impl.TicketService;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's door into the SDK: open its pages, hear its results, read the login state.
 */
public final class LoginClient {

    public interface IGatewayCallBack {
        void onGatewayCallBack(GatewayInfoBean bean);
    }

    /**
     * Copy-on-write, so listeners may register or unregister while a notification loop runs; each
     * loop walks the snapshot taken when it started.
     */
    private static final CopyOnWriteArrayList<LoginCallback> callbacks = new CopyOnWriteArrayList<>();
    private static final ISaasService saasService = new SaasService();

    private LoginClient() {
    }

    public static void register(LoginCallback callback) {
        // A listener already in the list is not added again, so it hears each event once.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void unregister(LoginCallback callback) {
        callbacks.remove(callback);
    }

    public static void notifyLoginFinished(boolean success, String msg, LoginSDKBean bean) {
        for (LoginCallback callback : callbacks) {
            callback.onLoginFinished(success, msg, bean);
        }
    }

    public static void launch(Context context, int operate) {
        // Shortcut that wraps a bare operate code in a Request with nothing else set.
        launch(context, new Request.Builder().setOperate(operate).create());
    }

    /** 20 opens the find-password page, 22 the request's web page, anything else phone login. */
    public static void launch(Context context, Request request) {
        // A null context or request opens nothing and reports nothing.
        if (context == null || request == null) {
            return;
        }
        switch (request.getOperate()) {
            case 20:
                // Operate 20 opens the find-password web page and does not pass the request on, so
                // launch(ctx, 20) uses nothing but the code.
                CommonWebActivity.start(context, ApiUrls.forgetPasswordUrl());
                break;
            case 22:
                open(context, LoginWebActivity.class, request);
                break;
            default:
                open(context, PhoneDynamicLoginActivity.class, request);
                break;
        }
    }

    private static void open(Context context, Class<?> page, Request request) {
        Intent intent = new Intent(context, page);
        // The Request travels as an intent extra under the key "request".
        intent.putExtra("request", request);
        // Needed because the context may be an application context, and starting an activity from
        // outside an activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Logged in while the app's business path holds tickets. */
    public static boolean isLogin() {
        // False before AppConfig2.init, while the context is still null. After init, true only
        // while the business path's ticket list is non-empty.
        return AppConfig2.context != null && !TicketService.getInstance().getTicketsByBizPath(AppConfig2.bizPath).isEmpty();
    }

    public static ISaasService getSaasService() {
        return saasService;
    }

    public static LoginSdk.Environment getEnvironment() {
        return AppConfig2.getEnvironment();
    }

    public static void setPrivacyGranted(boolean granted) {
        AppConfig2.setPrivacyGranted(granted);
    }

    /** Tells the server, then forgets the tickets and the user whatever it answers. */
    public static void logoutAccount() {
        HttpRequester2.logout(new ResponseCallback<PassportCommonBean>() {
            @Override
            public void onSuccess(PassportCommonBean response) {
                finishLogout(true, response.getMsg());
            }

            @Override
            public void onError(Exception e) {
                // getMessage may be null, in which case listeners receive a null msg.
                finishLogout(false, e.getMessage());
            }
        }).execute();
    }

    private static void finishLogout(final boolean success, final String msg) {
        // Tickets and user are cleared before listeners are posted, on the thread that delivered
        // the server's answer.
        TicketService.getInstance().clearAll();
        LoggedInUser.getInstance().clear();
        // Listeners always hear logout on the main thread, whichever thread delivered the answer.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (LoginCallback callback : callbacks) {
                    callback.onLogoutFinished(success, msg);
                }
            }
        });
    }
}
