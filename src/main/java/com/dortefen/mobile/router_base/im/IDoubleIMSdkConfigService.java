/*
 * Router service for the dual IM SDK setup. It reads and manually overrides the active SDK config
 * and reads the connection state as ints. It can also force logout and registers
 * IMDualSdkConnectStateListener instances for connection events.
 */
package com.dortefen.mobile.router_base.im;

import com.dortefen.mobile.middle.mis.base.route.IProvider;

public interface IDoubleIMSdkConfigService extends IProvider {

    boolean loginDualImSdk();

    boolean isWchatMain();

    /**
     * 设置im sdk 配置是否使用本地手动设置
     */
    void setImSdkConfigMannual(boolean is);

    /**
     * 获取当前的im sdk 配置
     */
    int getCurrentIMSdkConfig();


    /**
     * 获取当前Im连接状态
     */
    int getCurrentConnectState();

    /**
     * 判断im sdk 配置是否为本地手动设置
     */
    boolean isSdkConfigMannual();

    /**
     * 强制退出IM登录
     */
    boolean forceImLogout();

    void registerConnectService(IMDualSdkConnectStateListener listener);

    void unregisterConnnectService(IMDualSdkConnectStateListener listener);

}
