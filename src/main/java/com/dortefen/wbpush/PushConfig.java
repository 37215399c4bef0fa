/*
 * Holds push settings through setters that return this, so they can be chained. Defaults: online
 * and enableJump true, enableLog and enableUpdateHms false. The fields without private can be read
 * directly by code in the same package.
 */
package com.dortefen.wbpush;

import com.dortefen.wbpush.logger.ILogger;

public final class PushConfig {
    private String   appId;
    private String   appKey;
    private String   appPn;
    //日志记录器
    ILogger         iLogger;

    /**
     * 用于消息点击后跳转
     */
    String launcherActivityName;

    /**
     * 是否为线上环境，默认为true
     */
    boolean online = true;
    /**
     * 是否开启自动跳转
     */
    boolean enableJump = true;

    boolean enableLog = false;

    /**
     * 是否更新hms
     */
    boolean enableUpdateHms = false;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppPn() {
        return appPn;
    }

    public ILogger getILogger() {
        return iLogger;
    }

    public String getLauncherActivityName() {
        return launcherActivityName;
    }

    public boolean isEnableJump() {
        return enableJump;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public boolean isEnableUpdateHms() {
        return enableUpdateHms;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Each setter returns the same instance, as in new PushConfig().setAppId(id).setAppKey(key).
     */
    public PushConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public PushConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public PushConfig setAppPn(String appPn) {
        this.appPn = appPn;
        return this;
    }

    public PushConfig setEnableJump(boolean enableJump) {
        this.enableJump = enableJump;
        return this;
    }

    public PushConfig setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public PushConfig setEnableUpdateHms(boolean enableUpdateHms) {
        this.enableUpdateHms = enableUpdateHms;
        return this;
    }

    public PushConfig setILogger(ILogger logger) {
        iLogger = logger;
        return this;
    }

    public PushConfig setLauncherActivityName(String launcherActivityName) {
        this.launcherActivityName = launcherActivityName;
        return this;
    }

    public PushConfig setOnlineEnvironment(boolean online) {
        this.online = online;
        return this;
    }
}
