/*
 * Runs one quick-login request for a bean taken from an earlier gateway result. On run it reuses
 * the manager's shared IanusV2 client, creating one if init never did. It then calls quickLogin
 * with the manager's app id, the bean's extras bundle and the gateway-timeout config, which
 * defaults to 3. The result comes back through PhoneInfoCallback, which measures elapsed time from
 * startTime.
 */
package com.dortefen.loginsdk.internal.gateway;

import com.dortefen.loginsdk.config.AppConfig2;
import com.dortefen.loginsdk.data.SdkData;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.handler.NamedRunnable;
import com.dortefen.loginsdk.model.GatewayInfoBean;
import com.dortefen.xxzl.ianus.fastlogin.IanusV2;

class FetchPhoneTask extends NamedRunnable {
    final GatewayManager manager;
    final GatewayInfoBean bean;
    final LoginClient.IGatewayCallBack callback;

    FetchPhoneTask(GatewayManager manager, GatewayInfoBean bean, LoginClient.IGatewayCallBack callback) {
        super();
        this.manager = manager;
        this.bean = bean;
        this.callback = callback;
    }

    @Override
    public void run() {
        final long startTime = System.currentTimeMillis();
        if (manager.ianusClient == null) {
            manager.ianusClient = new IanusV2();
        }
        manager.ianusClient.quickLogin(SdkData.context, manager.gatewayAppId, new PhoneInfoCallback(this, startTime), bean.getExtBundle(),
                AppConfig2.getInt("gateway-timeout", 3));
    }
}
