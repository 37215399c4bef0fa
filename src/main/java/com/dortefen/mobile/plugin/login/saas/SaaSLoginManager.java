/*
 * Wraps the login SDK for SaaS sign-in as static helpers. register configures the SDK with product
 * ids, the privacy protocol, the logo, the log level and an online or offline environment chosen
 * by AppEnvironmentSetting.isTest. getSaasCookie then looks up the ticket on the domain that
 * matches the environment the SDK reports, so the two must agree for the ticket to be found.
 * toLogin installs LoginManager's callback and opens the phone login screen, and logout and
 * toRetrievePwd delegate straight to LoginClient.
 */
package com.dortefen.mobile.plugin.login.saas;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.loginsdk.activity.account.PhoneDynamicLoginActivity;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.model.ProtocolBean;
import com.dortefen.loginsdk.saas.config.SaasLoginConfig;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.plugin.login.LoginLifecycleDelegate;
import com.dortefen.mobile.plugin.login.LoginManager;
import com.dortefen.mobile.plugin.login.R;

import java.util.ArrayList;

public class SaaSLoginManager {
    public static String SAAS_DOMAIN_OFFLINE = "test-app.example";
    public static String SAAS_DOMAIN_ONLINE = "app.example";
    /**
     * Ticket name read from the SDK here and blanked in SpHelper by the SaaS cookie refresher.
     */
    public static String SAAS_COOKIE_KEY = "crmsaasAuthTicket";

    public static String getSaasCookie() {
        // An offline environment reads the ticket under SAAS_DOMAIN_OFFLINE; any other environment
        // falls back to SAAS_DOMAIN_ONLINE.
        return LoginClient.getSaasService().getSaasTicketService().getTicket(LoginClient.getEnvironment() == LoginSdk.Environment.ENVIRONMENT_OFFLINE ? SAAS_DOMAIN_OFFLINE : SAAS_DOMAIN_ONLINE,
                SAAS_COOKIE_KEY);
    }

    public static boolean isSaasLogin() {
        return LoginClient.getSaasService().getSaasTicketService().isSaasLogin();
    }

    public static void logout() {
        LoginClient.logoutAccount();
    }

    public static void register(Context context) {

        SaasLoginConfig saasLoginConfig = new SaasLoginConfig();
        saasLoginConfig.setAppId("YOUR_SAAS_APP_ID");
        saasLoginConfig.setProductId("crmsaas-meishi");
        saasLoginConfig.setUseUi(true);

        ArrayList<ProtocolBean> protocolBeans = new ArrayList<>();
        ProtocolBean protocolBean = new ProtocolBean();
        protocolBean.protocolLink = PrivacyConstants.privacyLink;
        protocolBean.protocolName = "隐私协议";
        protocolBeans.add(protocolBean);

        boolean isTest = AppEnvironmentSetting.isTest();
        LoginSdk.LoginConfig config = new LoginSdk.LoginConfig()
                .setProductId("58-meishi")//部门业务标识
                .setBizPath("58")//部门路由
                .setProtocols(protocolBeans)
                .setBizDomain(isTest ? SAAS_DOMAIN_OFFLINE : SAAS_DOMAIN_ONLINE)//需要种cookie都域名
                .setLogoResId(R.mipmap.icon_login_logo)//登陆界面logo
                .setLoginEnvirment(isTest ? LoginSdk.Environment.ENVIRONMENT_OFFLINE : LoginSdk.Environment.ENVIRONMENT_ONLINE)//设置环境变量
                .setLogLevel(BaseApplication.getInstance().isCanDebug ? 1 : 0)//设置日志信息
                .setAppName("美事");

        config.setSaasLoginConfig(saasLoginConfig);

        LoginSdk.register(context, config, new LoginSdk.RegisterCallback() {
            @Override
            public void onInitialized() {

            }
        });
    }

    public static void toLogin(Context context) {
        // If the phone login screen is already in front, returning here avoids stacking a second
        // login screen.
        if (LoginLifecycleDelegate.getCurrentActivity() != null && TextUtils.equals(LoginLifecycleDelegate.getCurrentActivity().getClass().getName(), PhoneDynamicLoginActivity.class.getName())) {
            return;
        }
        Request.Builder builder = new Request.Builder()
                .setLogoResId(R.mipmap.icon_login_logo)//登陆界面logo
                .setForgetPwdEnable(false)
                .setRegistEnable(false)
                .setAccountLoginSwitchEnable(false)
                .setCloseButtonEnable(false);
        Request request = builder.create();
        // The callback is registered on every call, just before launch, so that login results
        // reach LoginManager.
        LoginClient.register(LoginManager.getInstance().getLoginCallback());
        LoginClient.launch(context, request);
    }

    /**
     * 用于跳转找回密码页面
     *
     * @param context app Activity
     */
    public static void toRetrievePwd(Context context) {
        LoginClient.launch(context, 20);
    }
}
