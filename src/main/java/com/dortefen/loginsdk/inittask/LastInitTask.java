/*
 * Final init step, run on the background task thread. In guest mode or with no config it does
 * nothing. Otherwise it prepares the Weibo SDK and the gateway, then prefetches the phone number.
 * A full init delays that prefetch and also reloads network config and grants analytics privacy.
 */
package com.dortefen.loginsdk.inittask;

import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.handler.ThreadUtils;
import com.dortefen.loginsdk.internal.gateway.GatewayManager;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.thirdapi.weiboauth.WeiboSignInAuth;
import com.dortefen.wmda.analysis.DataAnalysisApi;
import com.dortefen.wmda.api.WMDA;

/**
 * 最后执行任务
 *
 */
public class LastInitTask extends AbsInitProcessor {

    private static final String LAST_INIT_TAG = "LastInitTask";

    /**
     * Set by the constructor; start() always passes true.
     */
    private boolean fullInit = false;

    public LastInitTask(LoginSdk.LoginConfig config, boolean isFullInit) {
        super(config, true);
        this.fullInit = isFullInit;
    }

    public static void start(LoginSdk.LoginConfig config) {
        new LastInitTask(config, true).execute();
    }

    @Override
    protected void process() {
        if (AppConfig2.isGuestMode()) {
            LOGGER.d(LAST_INIT_TAG, "LastInitTask: 游客模式，不需要进行初始化三方SDK");
            return;
        }

        if (config == null) {
            LOGGER.d(LAST_INIT_TAG, "LastInitTask: 当前config is null 不需要初始化");
            return;
        }

        WeiboSignInAuth.prepareWeiboSdk();

        GatewayManager.getInstance().init(config.getGatewayLoginAppId());

        if (fullInit) {
            // Posted to the main thread 1500 ms later, so the prefetch is deferred until after the
            // network preload and privacy calls below have been issued.
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GatewayManager.prefetchPhoneIfAllowed(true);//预取
                }
            }, 1500L);

            NetworkInitTask.preloadNetConfig();
            DataAnalysisApi.setPrivacyGranted(!AppConfig2.isGuestMode());
            WMDA.setPrivacyGranted(!AppConfig2.isGuestMode());
        } else {
            // Without a full init, the prefetch runs at once on the background thread.
            GatewayManager.prefetchPhoneIfAllowed(true);//预取
        }
    }
}
