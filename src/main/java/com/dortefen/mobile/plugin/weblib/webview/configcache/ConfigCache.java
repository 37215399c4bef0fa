/*
 * Keeps one shared DefaultConfig that both web view clients read on each callback; the config
 * stays null until setConfig is called.
 */
package com.dortefen.mobile.plugin.weblib.webview.configcache;

import com.dortefen.mobile.plugin.weblib.webview.commonconfig.DefaultConfig;

public class ConfigCache {
    private DefaultConfig mConfig;

    private static ConfigCache mConfigCache;

    private ConfigCache() {
    }

    public static ConfigCache getInstance() {
        if (mConfigCache == null) {
            synchronized (ConfigCache.class) {
                if (mConfigCache == null) {
                    mConfigCache = new ConfigCache();
                }
            }
        }
        return mConfigCache;
    }

    public DefaultConfig getConfig(){
        return mConfig;
    }

    /**
     * Passing null makes both web view clients fall back to their built-in handling.
     */
    public void setConfig(DefaultConfig config){
        this.mConfig = config;
    }
}
