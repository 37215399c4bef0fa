/*
 * Chooses the server environment in non-release builds. init restores a host saved under NET_HOST
 * into NetConfig.IP, and changeMisHost replaces IP with the host its ordered checks map it to,
 * then saves it. Both point the IM settings at test or production services through changeCoServer.
 * The current environment is not stored separately; getCurrentEnvironment and the is* checks
 * derive it from IP on each call.
 */
package com.dortefen.mobile.base.app;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.IntDef;

import com.dortefen.mobile.base.common.utils.SpHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *  此类要慎重更改,测试时千万不要打包测试正式环境
 *  连续点击切换环境
 *
 */
public class AppEnvironmentSetting {

    /**
     * Source-only marker that lets lint check arguments and return values against the four
     * environment ints.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TEST_ENVIRONMENT, DEV_ENVIRONMENT, OFFICIAL_ENVIRONMENT, SANDBOX_ENVIRONMENT})
    public @interface AppEnvironment {
    }

    public static final int TEST_ENVIRONMENT = 0;
    public static final int DEV_ENVIRONMENT = 1;
    public static final int SANDBOX_ENVIRONMENT = 2;
    public static final int OFFICIAL_ENVIRONMENT = 3;

    public static void init(Context context) {
        // Release builds ignore any saved host and keep the default chosen from BuildType.
        if ("release".equals(AppConstant.BuildType)) {
            return;
        }
        String host = SpHelper.getInstance(context).getString(AppConstant.SPConfig.NET_HOST);
        // With no saved host, the BuildType default stands and the IM settings keep their initial
        // values.
        if (TextUtils.isEmpty(host)) {
            return;
        }

        AppConstant.NetConfig.IP = host;
        initMisHost();
    }

    // 初始化本地存储ip地址
    private static void initMisHost() {
        // 若是对外环境，测试环境，均使用环境切换将各项服务同步切换为对应环境的服务
        if (AppConstant.NetConfig.TEST_HOST.equals(AppConstant.NetConfig.IP) || AppConstant.NetConfig.STABLE_TEST_HOST.equals(AppConstant.NetConfig.IP) || AppConstant.NetConfig.DEV_HOST.equals(AppConstant.NetConfig.IP)) {
            // Test-style hosts select the test IM settings, and sandbox and official hosts select
            // the production ones. An unknown saved host leaves the IM settings unchanged but is
            // still used as IP.
            changeCoServer(TEST_ENVIRONMENT);
        } else if (AppConstant.NetConfig.SANDBOX_HOST.equals(AppConstant.NetConfig.IP) || AppConstant.NetConfig.OFFICIAL_HOST.equals(AppConstant.NetConfig.IP)) {
            changeCoServer(DEV_ENVIRONMENT);
        }
    }

    /**
     * 连续点击切换host
     */
    public static void changeMisHost() {
        if ("release".equals(AppConstant.BuildType)) {
            return;
        }
        // The checks run in order and the first host constant equal to IP wins, so constants
        // sharing a value always take the earliest branch. A host that matches none leaves IP
        // unchanged, but it is still saved.
        if (AppConstant.NetConfig.TEST_HOST.equals(AppConstant.NetConfig.IP)) {
            AppConstant.NetConfig.IP = AppConstant.NetConfig.STABLE_TEST_HOST;
            changeCoServer(TEST_ENVIRONMENT);
            toast("您当前处于 稳定测试 环境");
        } else if (AppConstant.NetConfig.DEV_HOST.equals(AppConstant.NetConfig.IP)) {
            AppConstant.NetConfig.IP = AppConstant.NetConfig.TEST_HOST;
            changeCoServer(DEV_ENVIRONMENT);
            toast("您当前处于 开发 环境");

        } else if (AppConstant.NetConfig.STABLE_TEST_HOST.equals(AppConstant.NetConfig.IP)) {
            AppConstant.NetConfig.IP = AppConstant.NetConfig.SANDBOX_HOST;
            changeCoServer(DEV_ENVIRONMENT);
            toast("您当前处于 沙箱 环境");

        } else if (AppConstant.NetConfig.SANDBOX_HOST.equals(AppConstant.NetConfig.IP)) {
            AppConstant.NetConfig.IP = AppConstant.NetConfig.OFFICIAL_HOST;
            changeCoServer(DEV_ENVIRONMENT);
            toast("您当前处于 正式 环境");
        } else if (AppConstant.NetConfig.OFFICIAL_HOST.equals(AppConstant.NetConfig.IP)) {
            AppConstant.NetConfig.IP = AppConstant.NetConfig.DEV_HOST;
            changeCoServer(TEST_ENVIRONMENT);
            toast("您当前处于 测试 环境");
        }
        // Persisted so that init restores this host on the next launch.
        SpHelper.getInstance(BaseApplication.getAppContext()).put(AppConstant.SPConfig.NET_HOST, AppConstant.NetConfig.IP, true);
    }

    public static boolean isOfficial(){
        return getCurrentEnvironment() == OFFICIAL_ENVIRONMENT;
    }

    public static boolean isSandbox(){
        return getCurrentEnvironment() == SANDBOX_ENVIRONMENT;
    }

    public static boolean isTest(){
        int environment = getCurrentEnvironment();
        return environment == TEST_ENVIRONMENT || environment == DEV_ENVIRONMENT;
    }

    /**
     * @return 当前host对应的环境
     */
    public static @AppEnvironment
    int getCurrentEnvironment() {
        // Unknown hosts fall through to TEST_ENVIRONMENT, so isTest is true for any host that
        // matches no constant. When constants share a value, the earlier TEST_HOST check decides.
        if (AppConstant.NetConfig.TEST_HOST.equals(AppConstant.NetConfig.IP)) {
            return TEST_ENVIRONMENT;
        } else if (AppConstant.NetConfig.DEV_HOST.equals(AppConstant.NetConfig.IP)) {
            return DEV_ENVIRONMENT;
        } else if (AppConstant.NetConfig.STABLE_TEST_HOST.equals(AppConstant.NetConfig.IP)) {
            return TEST_ENVIRONMENT;
        } else if (AppConstant.NetConfig.SANDBOX_HOST.equals(AppConstant.NetConfig.IP)) {
            return SANDBOX_ENVIRONMENT;
        } else if (AppConstant.NetConfig.OFFICIAL_HOST.equals(AppConstant.NetConfig.IP)) {
            return OFFICIAL_ENVIRONMENT;
        } else {
            return TEST_ENVIRONMENT;
        }
    }

    // 设置并初始化会聊服务
    private static void changeCoServer(@AppEnvironment int environment) {
        // Only TEST_ENVIRONMENT selects the debug IM settings. Any other value, including
        // DEV_ENVIRONMENT, selects the production ones.
        if (environment == TEST_ENVIRONMENT) {
            // RongIM AppKey
            AppConstant.RongYunConfig.appKey = "YOUR_RONGCLOUD_DEBUG_APP_KEY";
            AppConstant.RongYunConfig.naviServer = "imnav.workapp.example";
            AppConstant.RongYunConfig.fileServer = "192.168.183.51:8080";
            AppConstant.WChatConfig.wchatServerType = AppConstant.WChatConfig.SERVER_RDTEST;
        } else {
            // RongIM AppKey
            AppConstant.RongYunConfig.appKey = "YOUR_RONGCLOUD_APP_KEY";
            AppConstant.RongYunConfig.naviServer = "im.workapp.example";
            AppConstant.RongYunConfig.fileServer = "im.workapp.example";
            AppConstant.WChatConfig.wchatServerType = AppConstant.WChatConfig.SERVER_ONLINE;
        }
    }

    private static void toast(String msg) {
        Toast.makeText(BaseApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
