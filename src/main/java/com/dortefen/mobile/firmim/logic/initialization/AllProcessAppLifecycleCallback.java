/*
 * Startup work shared by the main process and its :tools process. The immediate hooks set up what
 * is needed before any consent: a Looper on the calling thread, an RxJava error handler, the file
 * downloader, log switches, preferences, routing, analytics pre-init and the log module.
 * Analytics, the map, image loading, the photo picker, cache directories and location live in the
 * delayed hooks. The immediate hooks call the delayed hooks themselves only when the
 * "privacy_auth" preference is already true.
 */
package com.dortefen.mobile.firmim.logic.initialization;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.dortefen.androidcomponent.core.ProcessAnnotation;
import com.dortefen.androidcomponent.lifecycle.ComponentAppLifeCycle;
import com.dortefen.image.photopicker.PhotoPickerApi;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.common.tools.ImageUtils;
import com.dortefen.mobile.firmim.logic.home.home.template.HomeDataCache;
import com.dortefen.mobile.firmim.router.MisRouter;
import com.dortefen.mobile.firmim.router.MisRouterError;
import com.dortefen.mobile.imkit.conversation.ConCacheManager;
import com.dortefen.mobile.imkit.unit.Content;
import com.dortefen.mobile.imlib.file.PathManager;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.lib.mapapi.utils.LocationUtil;
import com.dortefen.mobile.libupload.MisUploader;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.plugin.login.UserManager;

import io.reactivex.plugins.RxJavaPlugins;

import java.net.Proxy;

@ProcessAnnotation(processName = {"com.dortefen.mismobile", "com.dortefen.mismobile:tools"})
public class AllProcessAppLifecycleCallback extends ComponentAppLifeCycle {
    private static final String TAG = "AllProcessAppLifecycleCallback";

    // Creates both path managers' directories. If the previous run stored the "hasCrash" flag, it
    // wipes the home and conversation caches and resets the flag, so each recorded crash triggers
    // only one wipe.
    private void initCachePath(Context context){
        //初始化路径管理器
        PathManager.getInstance().initDirs(context);
        com.dortefen.mobile.base.app.cache.PathManager.getInstance().initDirs(context);

        boolean hasCrash = SpHelper.getInstance().getBoolean("hasCrash", false);
        if (hasCrash) {
            HomeDataCache.clear();
            ConCacheManager.clear();
            SpHelper.getInstance().put("hasCrash", false, true);
        }
    }

    private void initRouter(Application application) {
        //初始化路由参数
        Router.init(application);
        com.dortefen.mobile.middle.mis.protocol.router.Router.router = MisRouter.getInstance();
        com.dortefen.mobile.middle.mis.protocol.router.Router.routerError = MisRouterError.getInstance();
    }

    // Privacy consent is declared to the map SDK before initialize; any exception is printed and
    // startup continues without the map.
    private void initBaiduMap(Context context) {
        SDKInitializer.setAgreePrivacy(context,true);
        try{
            SDKInitializer.initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // A failure to start the log module is printed, not rethrown. A non-empty stored "userTag" is
    // then bound as the log user id.
    private void initMlog(Application application) {
        try{
            MisLog.init(application,false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String tag = SpHelper.getInstance(application).getString("userTag" );
        if(!TextUtils.isEmpty(tag)) {
            MisLog.bindUserId(tag);
        }
    }

    private void setRxJavaErrorHandler() {
        // Every error that reaches RxJava's global handler is only logged by its message. RxJava
        // therefore does not pass undeliverable errors on to the thread's uncaught-exception
        // handler.
        RxJavaPlugins.setErrorHandler(throwable -> MisLog.d(TAG,throwable.getMessage()));
    }

    @Override
    public void onAppCreateWithBack(final Application application, String processName) {

        // Creates a Looper only when this thread has none, since Looper.prepare throws if it is
        // called twice on the same thread.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        UserManager.getInstance().getCurrentUser();

        setRxJavaErrorHandler();

        /***** 初始化FileDownloader对象 *****/
        FileDownloader.setupOnApplicationOnCreate(application)
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000) // set connection timeout.
                        .readTimeout(15_000) // set read timeout.
                        .proxy(Proxy.NO_PROXY)))
                .commit();

        // The downloader above uses 15-second connect and read timeouts and no proxy. The
        // consent-gated work follows here only when "privacy_auth" is true.
        if (SpHelper.getInstance().getBoolean("privacy_auth", false)) {
            onDelayCreateWithBack(application, processName);
        }
    }

    @Override
    public void onAppCreateWithUI(Application application, String processName) {

        //初始化log模块
        if (BaseApplication.getInstance().isCanDebug()) {
            //如果能打印log，开启所有module的输出
            Log4Utils.openAll();
            // Debug-capable builds switch on logging for every module, analytics, the router and
            // the uploader. Otherwise module logs and analytics debug output are turned off, and
            // router and uploader logging are not touched.
            AnalysisCenter.setDebugEnable(true);
            Router.openLog();
            MisUploader.openLog();
        } else {
            Log4Utils.closeAll();
            AnalysisCenter.setDebugEnable(false);
        }

        // The preferences helper receives the application context before the router, analytics and
        // log module setup below. initMlog reads "userTag" from it.
        SpHelper.getInstance().initContext(application);

        initRouter(application);

        AnalysisCenter.preInit(application);
        initMlog(application);

        if (SpHelper.getInstance().getBoolean("privacy_auth", false)) {
            onDelayCreateWithUI(application, processName);
        }
    }

    @Override
    public void onDelayCreateWithBack(Application application, String processName) {
        AnalysisCenter.initApp(application);
        initBaiduMap(application);
        ImageUtils.initImageEngine(application);
        // The photo picker is pointed at Content's image and download paths.
        PhotoPickerApi.init(Content.imagePath,Content.downloadPath);

    }

    @Override
    public void onDelayCreateWithUI(Application application, String processName) {
        // Cache directories and the crash-triggered cache wipe happen only after consent.
        initCachePath(application);

        // Location consent is set before LocationUtil.init; init failures are printed and startup
        // goes on.
        LocationClient.setAgreePrivacy(true);
        try {
            LocationUtil.init(application);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getLevel() {
        // Same level as MainAppLifecycleCallback.
        return 10;
    }
}
