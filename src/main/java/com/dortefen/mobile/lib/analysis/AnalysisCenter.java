/*
 * A static facade that routes the app's analytics and crash-reporting calls to two back ends.
 * Events, page tagging and view tagging go to the WmdaIssue singleton, and user slots go to WMDA
 * directly. Crash reporting, custom errors and the crash-side user id go to the CrashReport API.
 * Call initApp from the Application so crash reporting is set up before anything is reported. The
 * string-keyed event calls resolve each key to a numeric event id through the shared
 * WmdaCallback.mWmdaMap, falling back to AnalysisConstants.DEFAULT_EVENT_ID, and then hand an
 * attribute map to setDataIssue.
 */
package com.dortefen.mobile.lib.analysis;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.tencent.bugly.crashreport.CrashReport;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.util.DeviceUtil;
import com.dortefen.mobile.base.common.utils.AppUtils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.lib.analysis.utils.MetaDataUtil;
import com.dortefen.mobile.lib.analysis.utils.ProcessUtil;
import com.dortefen.mobile.lib.analysis.wmda.WmdaCallback;
import com.dortefen.mobile.lib.analysis.wmda.WmdaIssue;
import com.dortefen.wmda.api.WMDA;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class AnalysisCenter {

    private static String TAG = "AnalysisCenter";

    /**
     * Shared lookup from a string event key to a numeric event id stored as text. Both private
     * trackWmdaEvent overloads read it, and nothing in this class writes it.
     */
    private static Map<String, String> getWMDAMap() {
        return WmdaCallback.mWmdaMap;
    }

    private static void trackWmdaEvent(String key) {
        Map<String, String> map = getWMDAMap();
        String key1 = "value 上报long key  " + key;
        String valueString = "value map.get(key)  " + map.get(key);

        // Fallback for a key with no entry or an empty entry, so an unmapped key reports under
        // 90000. A present value must parse as a long, or Long.parseLong throws
        // NumberFormatException out to the caller.
        long value = AnalysisConstants.DEFAULT_EVENT_ID;

        if (!TextUtils.isEmpty(map.get(key))) {
            value = Long.parseLong(map.get(key));
        }
        // The string key itself travels as the only attribute, under AnalysisConstants.EVENT_ID,
        // so events that fall back to the same id still carry their own key.
        Map<String, String> mapCustom = new HashMap<>();
        mapCustom.put(AnalysisConstants.EVENT_ID, key);
        String value1 = "value 上报long  " + value;
        WmdaIssue.getSingleton().setDataIssue(mapCustom, value);
    }

    /**
     * Resolves the id the same way as the one-argument overload, but sends the caller's map
     * unchanged, with no EVENT_ID entry added.
     */
    private static void trackWmdaEvent(String map_key, Map<String, String> map) {
        Map<String, String> mapWmda = getWMDAMap();
        String key1 = "value 上报long key  properties " + map_key;
        String valueString = "value map.get(key) properties  " + mapWmda.get(map_key);

        long value = AnalysisConstants.DEFAULT_EVENT_ID;

        if (!TextUtils.isEmpty(mapWmda.get(map_key))) {
            value = Long.parseLong(mapWmda.get(map_key));
        }
        String value1 = "value 上报long  " + value;
        WmdaIssue.getSingleton().setDataIssue(map, value);
    }


    /**
     * Skips the key lookup, because the caller supplies the numeric id directly.
     */
    public static void trackWmdaCusetomEvent(long key, Map<String, String> map) {
        WmdaIssue.getSingleton().setDataIssue(map, key);
    }

    public static void setAutoTrackFragmentWhiteList(List<String> list) {
        WmdaIssue.getSingleton().setAutoTrackFragmentWhiteList(list);
    }

    /**
     * 在Application中进行初始化
     *
     * @param context
     */
    public static void initApp(Application context) {
        initBugly(context);
    }

    private static void initBugly(Context context) {
        // 创建启动策略
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setDeviceID(DeviceUtil.getTegDeviceId(context));
        // The model string is the brand followed by the model in parentheses, so brand X and model
        // Y give "X(Y)".
        strategy.setDeviceModel(String.format("%s(%s)", Build.BRAND, Build.MODEL));
        String processName = context.getPackageName();
        String processPhoneTag = ProcessUtil.getProcessName(Process.myPid());
        // Only the main process, whose name equals the package name, uploads reports; a secondary
        // process named like "<package>:push" does not. A null name, where the process could not
        // be identified, is treated as the main process.
        if (processPhoneTag == null || processPhoneTag.equals(processName)) {
            strategy.setUploadProcess(true);
        } else {
            strategy.setUploadProcess(false);
        }
        // Tags crash reports with the app's version code, but only when the base application's
        // context is already available.
        if (BaseApplication.getAppContext() != null) {
            CrashReport.putUserData(BaseApplication.getAppContext(), "buildVersion", AppUtils.getAppVersionCode(BaseApplication.getAppContext()) + "");
        }
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int i, String s, String s1, String s2) {
                // Leaves a persisted flag that a crash happened. Returning null from both
                // callbacks adds no extra data to the report.
                SpHelper.getInstance().put("hasCrash", true, true);
                return null;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int i, String s, String s1, String s2) {
                return null;
            }
        });
        // Debug mode follows the manifest's debuggable flag, so it is on for debuggable builds and
        // off otherwise.
        boolean isDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // The app id is read from the manifest meta-data entry named BUGLY_APPID.
        String BUGLY_APPID = MetaDataUtil.getMetaData(context, "BUGLY_APPID");
        CrashReport.initCrashReport(context.getApplicationContext(), BUGLY_APPID, isDebug, strategy);
    }

    /**
     * 在启动页中进行初始化
     *
     * @param context
     */
    @Deprecated
    public static void init(Context context) {
        setEnableInstantReporting(context, true);
        reportError(context, true);
    }

    public static void preInit(Context context) {

    }

    public static void setDebugEnable(boolean enable) {
    }

    /**
     * Has the same effect as setUserID; onUserSignIn and Utils.initUserId call this one.
     */
    public static void initWmdaUserid(String key) {
        WmdaIssue.getSingleton().setUserID(key);
    }

    public static void setUserID(String key) {
        WmdaIssue.getSingleton().setUserID(key);
    }

    public static void setArea(String key) {
        WmdaIssue.getSingleton().setArea(key);
    }

    public static void setLocation(String key, String value) {
        WmdaIssue.getSingleton().setLocation(key, value);
    }


    public static void setGPSArea(String key) {
        WmdaIssue.getSingleton().setGPSArea(key);
    }

    /**
     * An empty string stands for no signed-in user on the WMDA side.
     */
    public static void clearWmdaUserid() {
        WmdaIssue.getSingleton().setUserID("");
    }

    public static void setViewID(View v, long eventid) {
        WmdaIssue.getSingleton().setViewID(v, eventid);
    }

    public static void setCateID(View view, int type, String value) {
        WmdaIssue.getSingleton().setCateID(view, type, value);
    }

    public static void traceWebView(WebView mWebview) {
        WmdaIssue.getSingleton().traceWebView(mWebview);
    }

    public static void trackEvent(Activity activity, long eventid, Map<String, String> strings) {
        WmdaIssue.getSingleton().trackEvent(activity, eventid, strings);
    }

    public static void trackFragment(Object fragment, Object object) {
        WmdaIssue.getSingleton().trackFragment(fragment, object);
    }

    /**
     * 在banner中曝光统计
     *
     * @param v
     */
    public static void trackBanner(View v) {
        WmdaIssue.getSingleton().trackBanner(v);
    }

    public static void ignoreView(View mIgnoredView) {
        WmdaIssue.getSingleton().ignoreView(mIgnoredView);
    }

    /**
     * 设置页面级别event
     *
     * @param activity
     * @param eventId
     */
    public static void setPageID(Activity activity, long eventId) {
        WmdaIssue.getSingleton().setPageID(activity, eventId);
    }

    public static void setPageVariable(Activity activity, HashMap<String, String> variables) {
        WmdaIssue.getSingleton().setPageVariable(activity, variables);
    }

    public static void setPageVariable(Fragment fragment, HashMap<String, String> variables) {
        WmdaIssue.getSingleton().setPageVariable(fragment, variables);
    }

    /**
     * 开启view圈选功能开关
     *
     * @param open
     */
    public static void enableShowCirclableView(boolean open) {
        WmdaIssue.getSingleton().enableShowCirclableView(open);
    }

    /**
     * 初始化用户信息
     */
    public static void onUserSignIn(String uniqueID, String customUserId) {
        // Two different ids are set: crash reports are tagged with customUserId, and WMDA events
        // with uniqueID.
        CrashReport.setUserId(customUserId);
        initWmdaUserid(uniqueID);
    }

    /**
     * Sets both WMDA user slots in one call: the first key and value go to US1, the second pair to
     * US2.
     */
    public static void setUS1(String rtKey1, String rtValue1, String rtKey2, String rtValue2) {
        WMDA.setUS1(rtKey1, rtValue1);
        WMDA.setUS2(rtKey2, rtValue2);
    }

    /**
     * 用户进行注销操作，清空wmda的userid
     */
    public static void onUserSignOff() {
        // Only the WMDA id is cleared; the crash reporter keeps the id set in onUserSignIn.
        clearWmdaUserid();
    }

    public static void setCustomUserId(Context context, String customUserId) {
        String keyValue = "customUserId " + customUserId;
        // The custom user id is used as an event key. It is looked up in the WMDA map and, when
        // unmapped, reported under the default id with itself as the EVENT_ID attribute.
        trackWmdaEvent(customUserId);
    }

    public static void setDataIssue(Map<String, String> map, long eventId) {
        WmdaIssue.getSingleton().setDataIssue(map, eventId);
    }

    /**
     * 以自定义事件上报自定义属性
     *
     * @param context        Context
     * @param customProperty JSONObject
     */
    public static void reportCustomProperty(Context context, JSONObject customProperty) {
        String key = "trackWmdaEvent customProperty " + customProperty.toString();
        Map<String, String> map = new HashMap<>();
        // The whole JSON object is flattened to one string and reported under CUSTOM_EVENT_ID
        // every time. A null customProperty throws NullPointerException at toString.
        map.put(AnalysisConstants.CUSTOM_EVENT_KEY, customProperty.toString());
        trackWmdaCusetomEvent(AnalysisConstants.CUSTOM_EVENT_ID, map);
    }

    public static void onPageStart(Context mContext) {
    }

    public static void onPageEnd(Context mContext) {
    }

    public static void onResume(Context mContext) {
    }

    public static void onPause(Context mContext) {
    }

    public static void setEnableInstantReporting(Context context, boolean enableInstantReporting) {
    }

    public static void addCrashCallback(Context crashHandler) {
    }

    public static void reportError(Context context, boolean isReportError) {

    }

    /**
     * 自定义错误上报
     *
     * @param errorMessage String
     */
    public static void reportCustomError(String errorMessage) {
        // Wraps the message in a new Throwable so it is posted as a caught exception; the stack
        // trace is captured here, inside this method.
        CrashReport.postCatchedException(new Throwable(errorMessage));
    }

    public static void onEvent(Context mContext, String key) {
        String keyValue = "trackWmdaEvent eventId " + key;
        // Reports the key alone, with the key also sent as the EVENT_ID attribute.
        trackWmdaEvent(key);
    }

    public static void onEvent(Context mContext, String key, String... strings) {
        String keyValue = "eventId " + key + " strings " + strings.length;
        // Each string becomes both key and value, so "a" and "b" give {a=a, b=b}, and duplicates
        // collapse into one entry. With no strings nothing is reported, unlike the one-argument
        // onEvent.
        Map<String, String> map = new HashMap<>();
        if (strings.length > 0) {
            for (int i = 0; i < strings.length; i++) {
                keyValue = "trackWmdaEvent strings " + strings[i];
                map.put(strings[i], strings[i]);
            }
            trackWmdaEvent(key, map);
        }
    }

    public static void onEvent(Context mContext, String key, String s) {
        String keyValue = "trackWmdaEvent eventId " + key + " args " + s;
        Map<String, String> map = new HashMap<>();
        // The key is both the id lookup key and the only attribute name, so ("k", "v") sends
        // {k=v}.
        map.put(key, s);
        trackWmdaEvent(key, map);
    }

    /**
     * Keys and values are converted with Utils.getPropertiesString, and the value is looked up by
     * the original key object, so non-String keys keep their value.
     */
    public static void onEvent(Context mContext, String key, Properties properties) {
        String keyValue = "trackWmdaEvent eventId " + key + " properties " + properties.size();
        Map<String, String> map = new HashMap<>();
        Iterator<Object> iterator = properties.keySet().iterator();
        while (iterator.hasNext()) {
            // The try sits inside the loop, so an entry that fails is skipped without losing the
            // entries already collected.
            try {
                Object rawKey = iterator.next();
                String keyValue1 = Utils.getPropertiesString(rawKey);
                String value1 = Utils.getPropertiesString(properties.get(rawKey));
                keyValue = "trackWmdaEvent Properties key " + keyValue1 + " value " + value1;
                map.put(keyValue1, value1);
            } catch (Exception e) {
                keyValue = "Exception e properties " + e.getMessage();
            }
        }
        // Reports once, with every entry collected.
        if (!map.isEmpty()) {
            trackWmdaEvent(key, map);
        }
    }
}
