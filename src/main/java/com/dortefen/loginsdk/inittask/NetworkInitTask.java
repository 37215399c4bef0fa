/*
 * Background init of networking. It sets up network config and the network initializer, preloads
 * remote net config, then initializes file utilities. preloadNetConfig is also called by
 * LastInitTask, and it posts a further background task of its own.
 */
package com.dortefen.loginsdk.inittask;

import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.handler.NamedRunnable;
import com.dortefen.loginsdk.handler.ThreadUtils;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.netconfig.NetConfigManager;
import com.dortefen.loginsdk.network.init.NetworkInitializer;
import com.dortefen.loginsdk.setup.NetworkSetup;
import com.dortefen.loginsdk.utils.FileUtils;
import com.dortefen.loginsdk.utils.NetworkUtils2;

import java.util.ArrayList;

/**
 * 登录 网络配置信息初始化类
 */
public class NetworkInitTask extends AbsInitProcessor {

    public NetworkInitTask(LoginSdk.LoginConfig config) {
        super(config, true);
    }

    @Override
    protected void process() {
        // Exceptions are only printed here, so a failure in an early call skips the calls after
        // it, such as FileUtils.init, and never reaches execute()'s logger.
        try {
            NetworkSetup.initConfig();
            NetworkInitializer.init();
            LOGGER.d(TAG, "InitNetWork init success");

            preloadNetConfig();

            FileUtils.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void preloadNetConfig() {
        // With no network available, nothing is prepared or refreshed.
        if (NetworkUtils2.isNetworkAvailable()) {
            NetworkSetup.prepareNetConfig();
            ThreadUtils.postTask(new NamedRunnable() {
                @Override
                public void run() {
                    // The list is read when the task runs, not when it is posted; a null or empty
                    // list skips the reset and refresh.
                    ArrayList<String> authLoginAppIds = AppConfig2.authLoginAppIds;
                    if (authLoginAppIds != null && authLoginAppIds.size() > 0) {
                        NetConfigManager.getInstance().reset();
                        NetConfigManager.getInstance().refresh();
                        LOGGER.d(TAG, "preloadNetConfig success");
                    } else {
                        LOGGER.d(TAG, "preloadNetConfig authAppId is null");
                    }
                }
            });
        }
    }
}
