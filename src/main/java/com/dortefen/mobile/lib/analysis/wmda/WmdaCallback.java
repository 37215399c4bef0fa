/*
 * Lifecycle hook that starts the WMDA analytics SDK when the app is created with UI; the
 * background path does nothing. It reads the app id and key from manifest metadata and builds a
 * WMDAConfig whose event-log callback forwards SDK messages to the app log. It then calls
 * WMDA.init, starts a background thread to fill the shared static mWmdaMap, and reports a sign-in
 * when stored user details exist.
 */
package com.dortefen.mobile.lib.analysis.wmda;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dortefen.androidcomponent.core.ProcessAnnotation;
import com.dortefen.androidcomponent.lifecycle.ComponentAppLifeCycle;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lib.analysis.AnalysisConfig;
import com.dortefen.mobile.lib.analysis.Utils;
import com.dortefen.wmda.api.EventLogCallBack;
import com.dortefen.wmda.api.WMDA;
import com.dortefen.wmda.api.WMDAConfig;

import java.util.HashMap;
import java.util.Map;

@ProcessAnnotation(processName = {"com.dortefen.mismobile", "com.dortefen.mismobile:pushservice", "com.dortefen.mismobile:tools"})
public class WmdaCallback extends ComponentAppLifeCycle {

    // Static, so every instance and the loader thread share one map. It is filled asynchronously
    // by ReadFileRunnable, so a reader may find it empty until that thread finishes.
    public static Map<String, String> mWmdaMap = new HashMap<String, String>();
    public  String TAG="WmdaCallback";

    @Override
    public void onAppCreateWithUI(Application application, String productFlavor) {
        String appId = Utils.getMetaWmda(application, AnalysisConfig.WMDA_APP_ID_META);
        // Removes every occurrence of the text "appid" from the metadata value; for example,
        // "appid123" becomes "123".
        appId=appId.replace("appid","");
        String wmdaAppKey = Utils.getMetaWmda(application, AnalysisConfig.WMDA_APP_KEY_META);



        String logInfo=" wmdaAppKey: "+wmdaAppKey+" wmdaAppID"+appId;
        Log4Utils.i(TAG,logInfo);
        this.initWMDA(application, wmdaAppKey, appId);

    }

    @Override
    public void onAppCreateWithBack(Application application, String productFlavor) {

    }

    public void initWMDA(Application application, String appKey, String appId) {
        WMDAConfig config = new WMDAConfig();
        //ApplicationContext
        config.setContext(application);
        //appID、appKey
        config.setAppID(appId);
        config.setAppKey(appKey);
        config.setEncryptKey("");
        //日志开启或关闭
        config.setDebug(BaseApplication.getInstance().isCanDebug());
        config.setEventLogCallBack(eventLogCallBack);

        WMDA.init(config);

        initWmdaMap(application,mWmdaMap);
        initUserId(application);


    }


    private void initUserId(Context applicationContext) {
        SpHelper spHelper = SpHelper.getInstance(applicationContext);
        String userTag = spHelper.getString("userTag", "");
        String oaName =spHelper.getString("oaName", "");
        // Sign-in is reported only when both stored values are non-empty. A fresh install with
        // neither key saved reports nothing.
        if (!TextUtils.isEmpty(userTag) && !TextUtils.isEmpty(oaName)) {
            AnalysisCenter.onUserSignIn(userTag,oaName);
        }

    }
    private void initWmdaMap(Context context ,Map<String, String> mWmdaMap) {
        ReadFileRunnable runnable=new ReadFileRunnable( context , mWmdaMap );
        // A new thread is started on each call so the asset read does not hold up app creation. As
        // a result, initWMDA returns before the map is filled.
        Thread thread=new Thread(runnable);
        thread.start();

    }

    EventLogCallBack eventLogCallBack=new EventLogCallBack() {

        @Override
        public void onEventLog(String s) {
            Log4Utils.i(TAG,s);

        }

        @Override
        public void onEventLog(String s, Throwable throwable) {

            // If the throwable has no message, the log line ends in "--err:null", because null
            // concatenates as that text.
            Log4Utils.i(TAG,s+"--err:"+throwable.getMessage());

        }
    };

    @Override
    public int getLevel() {
        // Returns 5, while ApmAppCallBack returns 1; how these values order callbacks is decided
        // by the lifecycle framework.
        return 5;
    }
}
