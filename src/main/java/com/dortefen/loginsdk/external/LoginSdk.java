/*
 * Starts the SDK from the app's LoginConfig. register sets the log level and then runs the config,
 * network, passport-log and last init tasks with the config. It then has the config class read its
 * stored copy and fetch a fresh one, and finally posts the app's callback to the main thread.
 * LoginConfig is a plain holder whose setters mostly chain; the app fills it before calling
 * register.
 */
package com.dortefen.loginsdk.external;

import android.content.Context;

import com.dortefen.loginsdk.config.AppConfig2;
import com.dortefen.loginsdk.handler.ThreadUtils;
import com.dortefen.loginsdk.inittask.ConfigApplyTask;
import com.dortefen.loginsdk.inittask.LastInitTask;
import com.dortefen.loginsdk.inittask.NetworkInitTask;
import com.dortefen.loginsdk.inittask.PassportInitLogTask;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.ProtocolBean;
import com.dortefen.loginsdk.saas.config.SaasLoginConfig;

import java.util.ArrayList;

/**
 * Starts the login SDK for the app: the init tasks copy the config in, then the SDK config is
 * read from disk and fetched from the passport server.
 */
public final class LoginSdk {

    /**
     * Which environment the config names; a new LoginConfig starts at ENVIRONMENT_ONLINE.
     */
    public enum Environment {
        ENVIRONMENT_ONLINE, ENVIRONMENT_OFFLINE
    }

    /**
     * Called once register has issued every init step; the call is posted to the main thread.
     */
    public interface RegisterCallback {
        void onInitialized();
    }

    private LoginSdk() {
    }

    /**
     * Steps run in a fixed order on the calling thread: the log level first, so the tasks' logs
     * already follow it, then the four init tasks, then the disk read before the server fetch. The
     * callback is posted after all of these calls return; whether the fetch has answered by then
     * depends on fetchAppConfig.
     */
    public static void register(Context context, LoginConfig config, final RegisterCallback callback) {
        // This is the AppConfig2 of the data package, a different class from the imported config
        // AppConfig2 used below; it gets the context before any task runs.
        com.dortefen.loginsdk.data.AppConfig2.init(context);
        // LOGGER writes only while its level is above 0. A LoginConfig whose setLogLevel was never
        // called holds 0, so such a config turns the SDK's logging off.
        LOGGER.level = config.getLogLevel();
        new ConfigApplyTask(config).execute();
        new NetworkInitTask(config).execute();
        new PassportInitLogTask(config).execute();
        LastInitTask.start(config);
        AppConfig2.loadConfigFromDisk();
        AppConfig2.fetchAppConfig();
        // A null callback is allowed and is simply skipped.
        if (callback != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onInitialized();
                }
            });
        }
    }

    /** What the app tells the SDK about itself. */
    public static class LoginConfig {
        /**
         * Starts online; the other fields keep Java defaults (0, false, null) until set.
         */
        private Environment environment = Environment.ENVIRONMENT_ONLINE;
        private int logoId;
        private int logLevel;
        private ILoginAction actionInter;
        private boolean thirdLoginViewIsShow;
        private String loginSpecialTip;
        private String gatewayLoginAppId;
        private String appName;
        private String appId;
        private String bizPath;
        private String bizDomain;
        private String productId;
        /**
         * The list setters keep the given lists themselves, not copies, so later changes by the
         * app show through.
         */
        private ArrayList<ProtocolBean> protocolBeans;
        private ArrayList<String> authLoginAppIds;
        private boolean loginRelyOnUserInfo;
        private Object loginBusiness;
        private Object componmentFactory;
        private SaasLoginConfig saasLoginConfig;

        public LoginConfig setLoginEnvirment(Environment environment) { this.environment = environment; return this; }
        public Environment getEnvironment() { return environment; }
        public LoginConfig setLogoResId(int logoId) { this.logoId = logoId; return this; }
        public int getLogoID() { return logoId; }
        public LoginConfig setLogLevel(int logLevel) { this.logLevel = logLevel; return this; }
        public int getLogLevel() { return logLevel; }
        public LoginConfig setActionInter(ILoginAction actionInter) { this.actionInter = actionInter; return this; }
        public ILoginAction getActionInter() { return actionInter; }
        public LoginConfig setThirdLoginViewIsShow(boolean show) { this.thirdLoginViewIsShow = show; return this; }
        public boolean isThirdLoginViewIsShow() { return thirdLoginViewIsShow; }
        public LoginConfig setLoginSpecialTip(String tip) { this.loginSpecialTip = tip; return this; }
        public String getLoginSpecialTip() { return loginSpecialTip; }
        public LoginConfig setGatewayLoginAppId(String id) { this.gatewayLoginAppId = id; return this; }
        public String getGatewayLoginAppId() { return gatewayLoginAppId; }
        public LoginConfig setAppName(String appName) { this.appName = appName; return this; }
        public String getAppName() { return appName; }
        public LoginConfig setAppId(String appId) { this.appId = appId; return this; }
        public String getAppId() { return appId; }
        public LoginConfig setBizPath(String bizPath) { this.bizPath = bizPath; return this; }
        public String getBizPath() { return bizPath; }
        public LoginConfig setBizDomain(String bizDomain) { this.bizDomain = bizDomain; return this; }
        public String getBizDomain() { return bizDomain; }
        public LoginConfig setProductId(String productId) { this.productId = productId; return this; }
        public String getProductId() { return productId; }
        public LoginConfig setProtocols(ArrayList<ProtocolBean> beans) { this.protocolBeans = beans; return this; }
        public ArrayList<ProtocolBean> getProtocolBeans() { return protocolBeans; }
        public LoginConfig setAuthLoginAppIds(ArrayList<String> ids) { this.authLoginAppIds = ids; return this; }
        public ArrayList<String> getAuthLoginAppIds() { return authLoginAppIds; }
        public LoginConfig setLoginRelyOnUserInfo(boolean rely) { this.loginRelyOnUserInfo = rely; return this; }
        public boolean isLoginRelyOnUserInfo() { return loginRelyOnUserInfo; }
        public LoginConfig setILoginBusiness(Object business) { this.loginBusiness = business; return this; }
        public Object getILoginBusiness() { return loginBusiness; }
        public LoginConfig setComponmentFactory(Object factory) { this.componmentFactory = factory; return this; }
        public Object getComponmentFactory() { return componmentFactory; }
        /**
         * Unlike the other setters this returns void, so it can't sit in a setter chain and must
         * be called on its own.
         */
        public void setSaasLoginConfig(SaasLoginConfig config) { this.saasLoginConfig = config; }
        public SaasLoginConfig getSaasLoginConfig() { return saasLoginConfig; }
    }
}
