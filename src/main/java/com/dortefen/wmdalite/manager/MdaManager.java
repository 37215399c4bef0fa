/*
 * Public entry point that turns app calls into stored analytics data. getInstance keeps one
 * instance per application context, and each instance shares that context's DataManager. init sets
 * debug mode, LiteUtil state, session info and the device id, and starts page tracking through
 * activity lifecycle callbacks or, on older SDKs, LegacyTracker. trackEvent, onPageStart and
 * onPageEnd hand their data to SaveDataLogic together with the DataManager.
 */
package com.dortefen.wmdalite.manager;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.dortefen.wmdalite.LiteUtil;
import com.dortefen.wmdalite.datastruct.DataStructManager;
import com.dortefen.wmdalite.datastruct.bean.EventParameter;
import com.dortefen.wmdalite.datastruct.bean.FullHeader;
import com.dortefen.wmdalite.logic.BusinessLogic;
import com.dortefen.wmdalite.logic.SaveDataLogic;
import com.dortefen.wmdalite.instrumentation.LegacyTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MdaManager {

    private static final Map<Context, MdaManager> instances = new HashMap<>();
    private final Context mContext;
    private final DataManager dataManager;

    /**
     * The constructor is public, so an instance built directly is not stored in the instances map
     * and is separate from the one getInstance returns, though both use the same DataManager.
     */
    public MdaManager(Context mContext) {
        this.mContext = mContext;
        dataManager = DataManager.getInstance(mContext);
    }

    /**
     * 获取该类的实例，并使用单例模式
     */
    public static MdaManager getInstance(Context context) {
        if (context == null) {
            return null;
        }
        synchronized (instances) {
            context = context.getApplicationContext();
            MdaManager instance = instances.get(context);
            if (instance == null) {
                instance = new MdaManager(context);
                instances.put(context, instance);
            }
            return instance;
        }
    }

    /**
     * 点击事件统计
     *
     * @param actionId   自定义事件地址
     * @param parameters 点击统计映射文件
     */
    public void trackEvent(String actionId, Map<String, String> parameters) {
        // Each map entry becomes a KeyValue pair, and a null map gives an empty list; the event
        // gets type code 1 and the current timestamp.
        ArrayList<FullHeader.KeyValue> keyValueArrayList = new ArrayList<>();
        if (parameters != null) {
            Set<String> keySet = parameters.keySet();
            for (String key : keySet) {
                keyValueArrayList.add(new FullHeader.KeyValue(key, parameters.get(key)));
            }
        }
        EventParameter eventParameter = new EventParameter(actionId, 1, LiteUtil.getTimestamp(), keyValueArrayList);
        // onAppStop runs with the DataManager before the event is saved, on every tracked event.
        SaveDataLogic.getInstance(mContext).onAppStop(dataManager);
        SaveDataLogic.getInstance(mContext).saveEventData(dataManager, eventParameter);
    }

    /**
     * 设置用户ID
     */
    public void setUserId(String userId) {
        DataStructManager.getInstance(mContext).setPackageName(userId);
    }

    /**
     * 页面加载统计
     *
     * @param activityName 页面名称
     */
    public void onPageStart(String activityName) {
        // Nothing is recorded for a null name or while LiteUtil.sessionTrackingEnabled is true;
        // onPageEnd applies the same checks.
        if (activityName == null || LiteUtil.sessionTrackingEnabled) {
            return;
        }
        SaveDataLogic.getInstance(mContext).onPageStart(dataManager, activityName);
    }

    /**
     * 页面结束统计
     *
     * @param activityName 页面名称
     */
    public void onPageEnd(String activityName) {
        if (activityName == null || LiteUtil.sessionTrackingEnabled) {
            return;
        }
        SaveDataLogic.getInstance(mContext).onPageEnd(dataManager, activityName);
    }

    /**
     * 初始化方法，校验一些信息是否正确
     *
     * @param appId           校验用户身份的id
     * @param appKey          校验用户身份的key
     * @param channel         渠道
     * @param debugMode       调试模式
     * @param enableWebTraker 开启时同时安装崩溃处理
     */
    public void init(String appId, String appKey, String channel, boolean debugMode, boolean enableWebTraker) {
        // Any exception during setup is logged and swallowed, so a step that fails leaves the
        // later steps, crash handler install included, undone without the caller seeing an error.
        try {
            LiteUtil.DEBUG = debugMode;
            LiteUtil.init(mContext);
            DataStructManager.getInstance(mContext).setSessionInfo(appId, appKey, channel, enableWebTraker);
            BusinessLogic.getInstance(mContext).ensureDeviceId();
            // Below Jelly Bean, page tracking goes through LegacyTracker; on later versions an
            // ActivityCallbacks object is registered on the Application.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                LegacyTracker.startTracking(mContext);
            } else {
                ActivityCallbacks callbacks = new ActivityCallbacks(mContext);
                ((Application) mContext.getApplicationContext()).registerActivityLifecycleCallbacks(callbacks);
            }
            if (enableWebTraker) {
                // The crash handler is installed only when enableWebTraker is true, after the
                // other setup steps, and it replaces the default uncaught handler at this point.
                CrashHandler.getInstance(mContext.getApplicationContext()).install();
            }
        } catch (Exception e) {
            LiteUtil.logMessage("WBMdaManager", "init exception:" + e.toString());
        }
    }

}
