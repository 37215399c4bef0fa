/*
 * Runs startup work for the main process only. Some steps happen at once: a debug tool in
 * debug-capable builds, the login configuration, keep-alive, and registration of the video editor
 * and recorder codecs. Others wait for the "privacy_auth" preference: push registration, the
 * Logger pipeline, the uploader, old log cleanup, TBS init and the app-config fetch. Logger output
 * goes through a replaced static printer to a logcat adapter that accepts nothing, an optional CSV
 * file adapter under mis/logger on external storage, and MisLog in official builds. Files in that
 * folder older than five days are deleted on an io thread.
 */
package com.dortefen.mobile.firmim.logic.initialization;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didichuxing.doraemonkit.DoraemonKit;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.DiskLogStrategy;
import com.orhanobut.logger.LogStrategy;
import com.orhanobut.logger.Logger;
import com.zenvelor.action.ActionGeneratorRegister;
import com.zenvelor.codec.FFMpegCodecGeneratorRegister;
import com.zenvelor.editor.EditorCodecManager;
import com.zenvelor.recorder.RecorderCodecManager;
import com.dortefen.androidcomponent.core.ProcessAnnotation;
import com.dortefen.androidcomponent.lifecycle.ComponentAppLifeCycle;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.base.common.utils.Log4Utils;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.mobile.firmim.MyApplication;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.firmim.common.tools.LoggerHandler;
import com.dortefen.mobile.firmim.common.tools.TbsInitManager;
import com.dortefen.mobile.firmim.keepalive.KeepAlive;
import com.dortefen.mobile.firmim.logic.home.MainActivity;
import com.dortefen.mobile.firmim.logic.home.RefreshWelfareEvent;
import com.dortefen.mobile.firmim.push.WubaMessageCenter;
import com.dortefen.mobile.imkit.chat.record.util.VideoTransCodingCompressUtil;
import com.dortefen.mobile.lib.log.MisLog;
import com.dortefen.mobile.libupload.MisUploader;
import com.dortefen.mobile.plugin.login.LoginConfig;
import com.dortefen.mobile.plugin.login.LoginManager;
import com.dortefen.mobile.plugin.login.activity.LoginActivity;
import com.dortefen.mobile.plugin.login.request.UserRequestsCenter;
import com.dortefen.mobile.pushlib.MisWuBaPush;
import com.dortefen.wbpush.logger.ILogger;
import com.dortefen.wchat.lib.WChatClient;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

@ProcessAnnotation(processName = "com.dortefen.mismobile")
public class MainAppLifecycleCallback extends ComponentAppLifeCycle {
    private static final String TAG = "MainAppLifecycleCallback";

    /**
     * Handed to LoggerHandler together with the log folder: 500 * 1024 = 512,000 bytes.
     */
    private static final int MAX_BYTES = 500 * 1024; // 500K

    // 日志保存时间 天
    private static final long HIPPY_LOG_SAVE_DAYS = 5;

    /**
     * Deletes every file in the mis/logger tree on external storage whose last modification is
     * more than HIPPY_LOG_SAVE_DAYS days before deleteTime. deleteTime is taken once, so every
     * file is compared against the same instant. Listing, filtering and deletion run on the io
     * scheduler; errors are printed and completion is logged.
     */
    private void clearLog() {
        long deleteTime = System.currentTimeMillis();

        String logFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separatorChar + "mis" + File.separatorChar + "logger";

        Observable.just(new File(logFilePath))
                .observeOn(Schedulers.io())
                .flatMap(this::listFiles)
                .filter(file -> {
                    long difference = deleteTime - file.lastModified();
                    // 1000 * 60 * 60 * 24 = 86,400,000 fits in an int; multiplying by the long 5
                    // then gives 432,000,000 ms as a long.
                    long saveTime = 1000 * 60 * 60 * 24 * HIPPY_LOG_SAVE_DAYS;
                    // The comparison is strict, so a file exactly 432,000,000 ms old is kept.
                    return difference > saveTime;
                })
                .doOnNext(File::delete)
                .subscribe(
                        file -> {
                        },
                        Throwable::printStackTrace,
                        () -> Log4Utils.d("clearLog", "clearLog-onComplete"));

    }

    /**
     * Flattens a directory tree depth-first into a stream of its non-directory entries. A plain
     * file, or a path that is not a directory, is emitted as itself.
     */
    private Observable<File> listFiles(File f) {
        if (f.isDirectory()) {
            return Observable.fromArray(f.listFiles())
                    .flatMap(this::listFiles);
        }

        return Observable.just(f);
    }

    /**
     * Returns a disk strategy that writes to mis/logger on external storage. It returns null when
     * that storage is missing or not writable, and in that case initLogger adds no file adapter.
     */
    private LogStrategy buildLogFormatStrategy(Context context) {
        File sd = Environment.getExternalStorageDirectory();
        LogStrategy logStrategy = null;
        if (sd.exists() && sd.canWrite()) {
            String folder = sd.getAbsolutePath() + File.separatorChar + "mis" + File.separatorChar + "logger";
            String diskPath = "AndroidFileLogger." + folder;
            //logger
            HandlerThread ht = new HandlerThread(diskPath);
            // Each call starts a new HandlerThread named after the folder. Its Looper drives
            // LoggerHandler, which also receives the MAX_BYTES value.
            ht.start();
            Handler handler = new LoggerHandler(ht.getLooper(), folder, MAX_BYTES);
            logStrategy = new DiskLogStrategy(handler);
        }
        return logStrategy;
    }

    private void initLogger(Context context) {
        WubaLoggerPrinter wubaLoggerPrinter = new WubaLoggerPrinter();
        try {
            // Reflection swaps Logger's static printer field for WubaLoggerPrinter. If that fails,
            // the exception is printed, Logger keeps its own printer, and the adapters below are
            // still added.
            Field field = Logger.class.getDeclaredField("printer");
            field.setAccessible(true);
            field.set(null, wubaLoggerPrinter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This logcat adapter rejects every priority and tag, so nothing from Logger reaches
        // logcat through it.
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return false;
            }
        });

        LogStrategy logStrategy = buildLogFormatStrategy(context);
        if (null != logStrategy) {
            CsvFormatStrategy.Builder builder = CsvFormatStrategy.newBuilder().logStrategy(logStrategy);
            Logger.addLogAdapter(new DiskLogAdapter(builder.build()));
        }

        // Official builds also copy every Logger message into MisLog through MisFileLogAdapter.
        if(AppConstant.isMisOfficial()){
            Logger.addLogAdapter(new MisFileLogAdapter());
        }
    }

    /**
     * Sets up the message center, then registers push with a logger that forwards its debug and
     * error lines to Logger.
     */
    private void initPush(Application application){
        WubaMessageCenter.getInstance().setup();
        MisWuBaPush.getInstance().registerPush(application,"YOUR_PUSH_APP_ID",
                "YOUR_PUSH_APP_SECRET","Mis",true,
                AppConstant.isMisOfficial(), new ILogger(){

                    @Override
                    public void d(String tag, String s) {
                        Logger.d(tag,s);
                    }

                    @Override
                    public void e(String tag, String s) {
                        Logger.e(tag,s);
                    }

                });

        String userTag = SpHelper.getInstance(application).getString("userTag");
        String oaName = SpHelper.getInstance(application).getString("oaName");
        // The user and alias are bound only when a non-empty userTag is stored. oaName is passed
        // exactly as read, even when it is empty or missing.
        if (!TextUtils.isEmpty(userTag)) {
            MisWuBaPush.getInstance().binderUser(userTag);
            MisWuBaPush.getInstance().binderAlias(oaName);
            Logger.d(TAG,"onApp launch, push bindAlias:"+oaName);
        }
    }

    private void initLogin(){
        LoginConfig config = new LoginConfig.Builder()
                .setAdTime(1000L)
                .setMainRouter("/mis/main")
                .setMainClass(MainActivity.class)
                .setLoginClass(LoginActivity.class)
                .setNeedGuide(false)
                .setIsDunLogin(true)
                .build();

        LoginManager.getInstance().setLoginConfig(config);
    }

    private void initWuBaVideoSdk(Context context){
        // Each codec manager is registered before its current codec type is set to FFMPEG. The
        // media service gets VideoTransCodingCompressUtil as its video compression proxy.
        EditorCodecManager.register();
        EditorCodecManager.setCurrentCodecType(EditorCodecManager.CodecType.FFMPEG);
        WChatClient.getMediaService()
                .setVideoCompressProxy(new VideoTransCodingCompressUtil(context));
        FFMpegCodecGeneratorRegister.register();
        ActionGeneratorRegister.register();
        RecorderCodecManager.register();
        RecorderCodecManager.setCurrentCodecType(RecorderCodecManager.CodecType.FFMPEG);
    }


    /**
     * Requests welfare data and, on success, compares the returned hasPermission and url with the
     * stored magic_life_permission and magic_life_url. Any difference saves both values and posts
     * a sticky RefreshWelfareEvent. Failed requests are ignored.
     */
    private void refreshWelfare() {
        UserRequestsCenter userRequestsCenter = UserRequestsCenter.getInstance();
        userRequestsCenter.welfare("", "", new IRequestUICallBack() {
            @Override
            public void onUIThreadSuccess(String tag, Object object, HashMap reserved) {
                try {

                    // A result that is not a map throws here and lands in the catch below, which
                    // only logs the message.
                    HashMap<String, String> map = (HashMap<String, String>) object;
                    String magic_life_permission = map.get("hasPermission");
                    String magic_life_url = map.get("url");

                    String sp_magic_life_permission = SpHelper.getInstance(BaseApplication.getInstance())
                            .getString("magic_life_permission");
                    String sp_magic_life_url = SpHelper.getInstance().getString("magic_life_url");
                    // Example: stored "0" against a server "1" makes update true. When both keys
                    // match, storage and subscribers are left untouched.
                    boolean update = !TextUtils.equals(magic_life_permission, sp_magic_life_permission) ||
                            !TextUtils.equals(magic_life_url, sp_magic_life_url);
                    if (update) {
                        //更新配置
                        String permissionValue = magic_life_permission;
                        SpHelper.getInstance().put("magic_life_permission", permissionValue, true);
                        // The url is stored only when the permission is "1"; for example,
                        // permission "0" with url "x" stores an empty url.
                        SpHelper.getInstance().put("magic_life_url", "1".equals(permissionValue) ? magic_life_url : "", true);
                        //magic_life_permission ，magic_life_url发生变化，通知主页更新
                        EventBus.getDefault().postSticky(new RefreshWelfareEvent());

                    }

                } catch (Exception e) {
                    MisLog.d(TAG, e.getMessage());
                }
            }

            @Override
            public void onUIThreadFail(String tag, String code, String message, HashMap reserved) {

            }
        });
    }


    @Override
    public void onAppCreateWithBack(final Application application, String processName) {

        // Consent-gated work runs right away only if "privacy_auth" is already true.
        if (SpHelper.getInstance().getBoolean("privacy_auth", false)) {
            onDelayCreateWithBack(application, processName);
        }
    }

    @Override
    public void onAppCreateWithUI(Application application, String processName) {

        // DoraemonKit is installed only in debug-capable builds.
        if (BaseApplication.getInstance().isCanDebug()) {
            DoraemonKit.install(application);
        }

        initLogin();

        KeepAlive.init(application);

        initWuBaVideoSdk(application);

        if (SpHelper.getInstance().getBoolean("privacy_auth", false)) {
            onDelayCreateWithUI(application, processName);
        }
    }

    /**
     * MisUploader gets the same official-build flag that push registration and MisFileLogAdapter
     * use.
     */
    @Override
    public void onDelayCreateWithBack(Application application, String processName) {
        initPush(application);

        initLogger(application);

        MisUploader.init(application,AppConstant.isMisOfficial());

        // Old log cleanup runs after the file logger is set up. Its work is scheduled on an io
        // thread, so this hook does not wait for it.
        clearLog();

        TbsInitManager.getInstance().initTbs(application);

    }

    @Override
    public void onDelayCreateWithUI(Application application, String processName) {
        MyApplication.fetchAppConfig();
    }

    @Override
    public int getLevel() {
        // Same level as AllProcessAppLifecycleCallback.
        return 10;
    }

}
