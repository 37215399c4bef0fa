/*
 * Keeps one app config, parsed from JSON, in a static field and derives the skin and the enabled
 * activity component from its skin value. getAppCfg first loads any cached copy from shared
 * preferences through initAppConfig, then requests a fresh config once per process. A successful
 * response goes through putInMomery, which parses it into appCfg and posts a SkinEvent on the
 * default EventBus, before the raw string is cached. getSkinAttrs and setAppIconBySkin both treat
 * a skin of exactly "siqing" as the special case; any other value, or no config at all, gives the
 * default. A failed request clears the once-only guard so a later call can try again.
 */
package com.dortefen.mobile.firmim.logic.skin;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.logic.request.AppRequestCenter;
import com.dortefen.mobile.firmim.logic.request.model.AppCfg;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class MisSkinManager {
    /**
     * Null until some config string has parsed; read by getSkinAttrs and setAppIconBySkin, written
     * only by putInMomery.
     */
    private static AppCfg appCfg;
    /**
     * Starts true so the first getAppCfg call sends a request, and is cleared before sending, so
     * further calls while that request is pending send nothing.
     */
    private static boolean needFetchConfig = true;
    private static final String roundActivityName = "com.dortefen.mobile.firmim.RoundActivity";
    private static final String defaultActivityName = "com.dortefen.mobile.firmim.DefaultActivity";

    public enum SkinSYTLE {
        DEFAULT, SIQING
    }

    /**
     * Enables the default component and disables the round one; DONT_KILL_APP asks the system not
     * to stop the running process for the change. If either call throws, the catch only tries to
     * enable the default component again.
     */
    private static void applyDefaultIcon(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ComponentName topActivityEnabled = new ComponentName(context, defaultActivityName);
            packageManager.setComponentEnabledSetting(topActivityEnabled, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

            ComponentName topActivityDisabled = new ComponentName(context, roundActivityName);
            packageManager.setComponentEnabledSetting(topActivityDisabled, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        } catch (Exception e) {
            packageManager.setComponentEnabledSetting(
                    new ComponentName(context, defaultActivityName),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Same steps as applyDefaultIcon with the roles swapped; its catch also falls back to enabling
     * the default component, not the round one.
     */
    private static void applyRoundIcon(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ComponentName topActivityHighrEnabled = new ComponentName(context, roundActivityName);
            packageManager.setComponentEnabledSetting(topActivityHighrEnabled, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            ComponentName topActivityLoweDisabled
                    = new ComponentName(context, defaultActivityName);
            packageManager.setComponentEnabledSetting(topActivityLoweDisabled, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        } catch (Exception e) {
            packageManager.setComponentEnabledSetting(
                    new ComponentName(context, defaultActivityName),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }
    }

    /**
     * Loads the cached config first, so a skin is available before the network answers; the server
     * result later replaces it through putInMomery.
     */
    public static void getAppCfg() {
        if (needFetchConfig) {
            initAppConfig();
            needFetchConfig = false;
            AppRequestCenter.getInstance().getSettingCenter()
                    .getAppCfg("get_app_cfg", "MisSkinManager", new IRequestUICallBack() {
                        @Override
                        public void onUIThreadFail(String s, String s1, String s2, HashMap hashMap) {
                            // Re-arms the guard so the next getAppCfg call requests again.
                            needFetchConfig = true;
                        }

                        @Override
                        public void onUIThreadSuccess(String s, Object o, HashMap hashMap) {
                            // The raw response is stored only after it parses, so getLocalAppConfig can
                            // restore it on the next start.
                            try {
                                putInMomery((String) o);
                            } catch (JsonParseException e) {
                                // When parsing fails the assignment in putInMomery never happens,
                                // so appCfg keeps its earlier value and the bad response is not
                                // cached.
                                return;
                            }
                            SpHelper.getInstance(BaseApplication.getAppContext()).put("app_config", o, false);
                        }
                    });
        }
    }


    /**
     * A missing or empty cache entry leaves appCfg untouched; a non-empty one is parsed here with
     * no catch, so a malformed cached string throws to the caller.
     */
    public static void getLocalAppConfig() {
        String appConfig = SpHelper.getInstance(BaseApplication.getAppContext()).getString("app_config", "");
        if (!TextUtils.isEmpty(appConfig)) {
            putInMomery(appConfig);
        }
    }

    /**
     * TextUtils.equals is null-safe, so a config whose skin field is null gives DEFAULT, just as a
     * null config does.
     */
    public static SkinSYTLE getSkinAttrs() {
        if (appCfg != null && TextUtils.equals(appCfg.skin, "siqing"))
            return SkinSYTLE.SIQING;
        else
            return SkinSYTLE.DEFAULT;
    }

    /**
     * Reads the cache only while nothing is in memory, so a config already taken from the server
     * is never overwritten by the older cached copy.
     */
    public static void initAppConfig() {
        if (appCfg == null) {
            getLocalAppConfig();
        }
    }

    /**
     * Replaces the whole config and posts a new SkinEvent on every call, even when the skin value
     * is unchanged.
     */
    public static void putInMomery(String config) {
        appCfg = new Gson().fromJson(config, AppCfg.class);
        EventBus.getDefault().post(new SkinEvent());
    }

    /**
     * Loads the cached config first, so the component choice follows the last stored skin even
     * before any request has finished.
     */
    public static void setAppIconBySkin(Context context) {
        initAppConfig();
        if (appCfg != null && TextUtils.equals(appCfg.skin, "siqing")) {
            applyRoundIcon(context);
        } else {
            applyDefaultIcon(context);
        }
    }
}
