/*
 * Copies the caller's LoginConfig into static settings, mostly AppConfig2 plus the action log and
 * Router. It does this synchronously on the calling thread, so later steps that read AppConfig2
 * see these values once execute() returns. A null config fails at the first getter after
 * setLoginConfig. AbsInitProcessor.execute catches and logs that failure, and the settings are
 * left only partly applied.
 */
package com.dortefen.loginsdk.inittask;

import android.text.TextUtils;

import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.router.Router;
import com.dortefen.loginsdk.saas.ticket.SaasTicketManager;
import com.dortefen.loginsdk.utils.StringUtils2;

/**
 * 初始化登录sdk传入的配置参数
 */
public final class ConfigApplyTask extends AbsInitProcessor {
    /**
     * @param config 登录sdk初始化配置参数
     */
    public ConfigApplyTask(LoginSdk.LoginConfig config) {
        // false means this step runs inline, not on the background task thread.
        super(config, false);
    }

    @Override
    protected void process() {
        // 初始化SaasTicketManager
        SaasTicketManager.init();
        // 设置登录配置类
        AppConfig2.setLoginConfig(config);
        AppConfig2.setEnvironment(config.getEnvironment());
        // 设置logo
        AppConfig2.setLogoId(config.getLogoID());
        // 登录行为回调
        LoginActionLog.setLoginActionLog(config.getActionInter());
        // 设置登录页是否展示三方登录的View
        AppConfig2.setThirdLoginViewShow(config.isThirdLoginViewIsShow());

        AppConfig2.setLoginSpecialTip(config.getLoginSpecialTip());

        // The gateway app id is copied even when it is null or empty, unlike several of the fields
        // below.
        AppConfig2.gatewayLoginAppId = config.getGatewayLoginAppId();

        // A null or empty app name or app id leaves the previous AppConfig2 value in place instead
        // of clearing it.
        if (!TextUtils.isEmpty(config.getAppName())) {
            AppConfig2.appName = config.getAppName();
        }
        if (!TextUtils.isEmpty(config.getAppId())) {
            AppConfig2.appId = config.getAppId();
        }

        if (!StringUtils2.isEmpty(config.getBizPath())) {
            AppConfig2.bizPath = config.getBizPath();
        }
        if (!StringUtils2.isEmpty(config.getBizDomain())) {
            AppConfig2.bizDomain = config.getBizDomain();
        }

        // An empty productId leaves both serviceName and productId untouched, so the two always
        // change together.
        if (!TextUtils.isEmpty(config.getProductId())) {
            // productId不为空时, serviceName="{productId}-android",例如 57-android
            AppConfig2.serviceName = config.getProductId() + "-android";
            AppConfig2.productId = config.getProductId();
        }

        AppConfig2.setProtocolBeans(config.getProtocolBeans());

        AppConfig2.setAuthLoginAppIds(config.getAuthLoginAppIds());

        AppConfig2.setLoginRelyOnUserInfo(config.isLoginRelyOnUserInfo());

        AppConfig2.setLoginBusiness(config.getILoginBusiness());

        // 设置loginsdk的业务接口定义注册的工厂实现类
        if (config.getComponmentFactory() != null) {
            // A null factory keeps whatever factory Router already holds.
            Router.get().setComponmentFactory(config.getComponmentFactory());
        }

        LOGGER.d(TAG, "SetValueProcessor init success");
    }
}
