/*
 * Runs the log system: init stores the config, creates the log protocol once, then queues a
 * background check on the shared executor. That check may disable logging from a stored marker or
 * a fetched remote config, and the main process then prunes old log files. write builds a prefixed
 * line and hands it to the protocol while logging is ready and enabled; at most once every five
 * minutes it also queues a storage check that can switch writing off. Upload and report calls
 * flush and list files, then upload them; a non-main process instead forwards upload paths by
 * broadcast. The enabled flag, protocol and lastCheckTime are shared by the caller's thread and
 * executor tasks.
 */
package com.dortefen.wblog.log;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.dortefen.wblog.WLog;
import com.dortefen.wblog.WLogConfig;
import com.dortefen.wblog.command.CommandInfo;
import com.dortefen.wblog.remote.RemoteConfigFetcher;
import com.dortefen.wblog.report.CommandReporter;
import com.dortefen.wblog.upload.FileUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:wlog日志控制层
 */

public class WLogControlCenter {

    /**
     * One fetcher serves the remote config fetch, every FileUploader created in upload, and the
     * file upload in fetchAndReport.
     */
    private final RemoteConfigFetcher fetcher = new RemoteConfigFetcher();

    /**
     * Starts true and is only ever set to false here: by the storage checks in write and by the
     * stored disable marker. Once false, write drops every line for the life of this instance, and
     * notifyEnableState cannot turn the protocol back on.
     */
    private final AtomicBoolean enabled = new AtomicBoolean(true);

    /**
     * Zero means no storage check has run yet, so the first ready and enabled write always queues
     * one.
     */
    private long lastCheckTime = 0;

    /**
     * Null until init runs initProtocol, which keeps isReady false and makes write, flush and
     * getFilePaths do nothing.
     */
    private LogProtocol protocol;

    private WLogConfig config;

    /**
     * 全局可用的线程池
     *
     * @param runnable 任务
     */
    public static void postTask(Runnable runnable) {
        // Every background step in this class, including version checks, storage checks and file
        // listing, goes through this executor.
        ExecutorHolder.executor.execute(runnable);
    }

    private void scheduleVersionCheck() {
        postTask(new Runnable() {
            @Override
            public void run() {

                // Reads the marker that fetchRemoteConfig stores when the remote config reports
                // logging as off.
                String enable_version = AppEnv.getString("wlog_enbale_version");
                // A stored marker equal to "1.1.8" turns logging off without a network call; the
                // return also skips the file pruning below.
                if (!TextUtils.isEmpty(enable_version) && enable_version.equals("1.1.8")) {

                    //已记录关闭版本，关闭日志
                    enabled.set(false);
                    notifyEnableState(false);
                    return;
                } else {

                    // The fetch answers through a callback, so pruning below does not wait for the
                    // remote result.
                    fetchRemoteConfig();
                }

                // Only the main process prunes; other processes skip it.
                if (AppEnv.isMainProcess()) {
                    File currentWlogDir = new File(protocol.getLogDir());
                    // Needs protocol to be non-null; init creates it before scheduling this task.
                    deleteOutOfDateFiles(currentWlogDir, System.currentTimeMillis());
                }

            }
        });
    }

    /**
     * 删除过期日志
     */
    private void deleteOutOfDateFiles(File logDirs, long localTime) {
        // Walks the tree recursively; a null or missing path ends that branch.
        if (logDirs == null || !logDirs.exists()) {
            return;
        }
        // A file whose name contains ".xlog" is deleted whatever its age. A name of exactly eight
        // digits is parsed as a date and checked for age.
        if (logDirs.isFile()) {
            String name = logDirs.getName();
            if (name.contains(".xlog")) {
                Logger2.debug("WLogControlCenter", "delete xlog " + name + " : " + logDirs.delete());
            }

            if (name.matches("\\d{8}")) {
                Date date = LogFileUtils.parseDate(name);
                // An unparseable name gives 0, and isOutOfDate treats 0 as keep.
                long hisTimeMillis = (date != null ? date.getTime() : 0);

                //距今时间已经超过30天，删除文件
                boolean isOutOfDate = hisTimeMillis != 0 && (localTime - hisTimeMillis) > 2592000000L;
                // 2592000000 ms is 30 days, so a file dated 31 days before localTime is deleted
                // and one dated 29 days before is kept.
                if (isOutOfDate) {
                    Logger2.debug("WLogControlCenter", "delete out time log " + name + " : " + logDirs.delete());
                }
            }
            return;
        }
        // Listing happens only when length() reports more than zero; a listing error is logged and
        // the directory is left alone.
        File[] files = null;
        try {
            if (logDirs.isDirectory() && logDirs.length() > 0) {
                files = logDirs.listFiles();
            }
        } catch (Throwable throwable) {
            Logger2.debug("WLogControlCenter", "deleteOutOfDateFile " + throwable.getMessage());
        }
        if (files == null) {
            return;
        }
        // Children get the same localTime, so the whole tree is aged against one moment.
        for (File file : files) {
            deleteOutOfDateFiles(file, localTime);
        }
    }

    private void notifyEnableState(boolean enable) {
        // Does nothing before init. The result is ANDed with enabled, so a remote "on" cannot
        // re-enable a local disable: with enabled false and enable true, setEnable(false) is
        // called.
        if (isReady()) {
            boolean realEnable = enabled.get() && enable;
            protocol.setEnable(realEnable);
            Logger2.debug("WLogControlCenter", "====notify c====enable===" + realEnable);
        }
    }

    private void fetchRemoteConfig() {
        fetcher.fetchConfig(new WLog.CallBack() {
            @Override
            public void done(final int code, final String content) {
                // Only code 0 with a non-empty body is acted on; any other result leaves the
                // current state as it is.
                if (code == 0 && !TextUtils.isEmpty(content)) {
                    final CommandInfo commandInfo = new CommandInfo();
                    commandInfo.setType(1);
                    try {

                        commandInfo.parse(new JSONObject(content));
                        final String enable = commandInfo.getEnable();
                        // Any value other than "1", null included, counts as off.
                        final boolean isOpen = "1".equals(enable);

                        WLogControlCenter.this.notifyEnableState(isOpen);
                        if (!isOpen) {
                            // Storing the marker makes the next scheduleVersionCheck disable
                            // logging at once and skip this fetch.
                            AppEnv.putString("wlog_enbale_version", "1.1.8");
                        }
                        // Reached only when parsing succeeds; a JSONException skips both the
                        // notify and the report.
                        CommandReporter.report(commandInfo, 2);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Creates the protocol only once. config must already be assigned, as init does.
     */
    private void initProtocol() {
        // 日志协议初始化
        if (protocol == null) {
            protocol = new WLogProtocol();
            protocol.setDebugEnable(config.isDebugLogEnable());

            String date = LogFileUtils.formatDate(System.currentTimeMillis());
            // 10 * 1024 * 1024 is 10485760; today's date string and the two fixed 16-character
            // strings are passed unchanged.
            protocol.open(date, 10 * 1024 * 1024, "0123456789012345", "0123456789012345");
        }

    }

    /**
     * Both the app context and the protocol are needed before any protocol call.
     */
    private boolean isReady() {
        return AppEnv.context != null && protocol != null;
    }

    /**
     * Sums file lengths recursively. A directory that cannot be listed, or a missing path, adds 0.
     */
    private static long getTotalSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        File[] files = file.listFiles();
        long total = 0;
        if (files != null) {
            for (File child : files) {
                total += getTotalSize(child);
            }
        }
        return total;
    }

    public void flush() {
        if (isReady()) {
            protocol.flush();
        }
    }

    /**
     * Order matters: config before initProtocol, and the protocol before the background check
     * reads its log directory. A second init reuses the protocol but queues another check.
     */
    public void init(WLogConfig config) {
        this.config = config;
        initProtocol();
        scheduleVersionCheck();
    }

    /**
     * Changes only the protocol's debug flag. Before init it only logs an error.
     */
    public void setNativeEnable(boolean flag) {
        if (protocol != null) {
            protocol.setDebugEnable(flag);
        } else {
            Logger2.error("WLog", "native log set fail, please init wlog first");
        }
    }

    public void write(String msg, final int level, String categroy, boolean dual) {

        // The prefix is built before the readiness checks, so it is built even for lines that are
        // dropped.
        String log = buildLogPrefix(level, categroy, msg);

        if (!isReady()) {
            return;
        }
        if (!enabled.get()) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        String currentDate = LogFileUtils.formatDate(currentTime);

        // The current date string goes with every line, not the one used when the protocol was
        // opened.
        protocol.write(log, currentDate, level, dual);

        //检测剩余空间大小。
        if (lastCheckTime == 0 || currentTime - lastCheckTime > 5 * 60 * 1000) {  //五分钟判断一次
            lastCheckTime = currentTime;
            postTask(new Runnable() {
                @Override
                public void run() {
                    long internalSpaceLeftSize = LogFileUtils.getAvailableSize(protocol.getLogDir());
                    Logger2.debug("WLogControlCenter", "内部存储空间剩余空间大小： " + (float) internalSpaceLeftSize / (1024 * 1024) + "M");

                    //剩余空间小于100M，禁止日志写入
                    if (internalSpaceLeftSize != -1 && internalSpaceLeftSize < 104857600L) {
                        enabled.set(false);
                        Logger2.error("WLogControlCenter", "内存不足，日志写入功能关闭");
                        Logger2.setEnable(false);
                        protocol.setWriteEnable(false);
                    }

                    File file = new File(protocol.getLogDir());
                    long totalSize = getTotalSize(file);
                    Logger2.debug("WLogControlCenter", "缓存文件下总数据大小: " + (float) totalSize / (1024 * 1024) + "M");

                    // totalSize counts every file under the log directory, not only today's. Above
                    // 100 MiB, writing is switched off the same way as for low free space.
                    if (file.exists() && totalSize > 104857600L) {
                        //当日日志写入大于100M 禁止写入
                        enabled.set(false);
                        Logger2.error("WLogControlCenter", "今日日志写入已经超出限制，关闭日志功能");
                        Logger2.setEnable(false);
                        protocol.setWriteEnable(false);
                    }
                }
            });
        }

    }

    /**
     * Flushes on the caller's thread first, so buffered lines reach the files before the executor
     * lists them. When not ready, the listener is never called.
     */
    public void getFilePaths(final String userId, final int maxNfile, final OnGetPathListener listener) {
        if (isReady()) {
            protocol.flush();
            postTask(new Runnable() {
                @Override
                public void run() {
                    String[] files = protocol.getFiles(userId, maxNfile);
                    Logger2.debug("WLogControlCenter", "WLog getFiles : " + userId + " cate:" + maxNfile + " file :" + (files == null || files.length == 0 ? " empty " : Arrays.toString(files)));

                    if (listener != null) {
                        listener.onGetFilePath(files);
                    }
                }
            });
        }
    }

    /**
     * A null or empty argument does nothing.
     */
    public void upload(String... remotePath) {
        if (remotePath == null || remotePath.length == 0) {
            return;
        }
        // A non-main process does not upload. It broadcasts a type 0 command to its own package,
        // keeping only paths that are non-empty and shorter than 100 characters.
        if (!AppEnv.isMainProcess()) {
            Logger2.debug("WLogControlCenter", "=====子进程====");
            Intent intent = new Intent("com.dortefen.wlog.cmd");
            intent.setPackage(AppEnv.packageName);
            CommandInfo commandInfo = new CommandInfo();
            commandInfo.setType(0);
            List<String> remotePathList = new ArrayList<>();

            for (String s : remotePath) {
                //上传文件名校验
                if (!TextUtils.isEmpty(s) && s.length() < 100) {
                    remotePathList.add(s);
                }
            }

            commandInfo.setPaths(remotePathList);

            JSONObject object = new JSONObject();
            commandInfo.writeTo(object);

            intent.putExtra("WLOG_CMD_INFO", object.toString());
            AppEnv.context.sendBroadcast(intent);
            return;
        }

        // The main process passes the paths unfiltered to a new FileUploader that shares the
        // fetcher.
        if (isReady()) {
            FileUploader fileUploader = new FileUploader(fetcher);
            fileUploader.upload(remotePath);
        }
    }

    /**
     * 文件抓取上传
     *
     * @param category 文件类型
     * @param fileTag  文件名
     * @param callback 执行后回调函数
     */
    public void fetchAndReport(final int category, final String fileTag, final UploadCallBack callback) {
        // fileTag fills the userId slot and category the maxNfile slot of getFilePaths. If logging
        // is not ready, callback is never called.
        getFilePaths(fileTag, category, new OnGetPathListener() {
            @Override
            public void onGetFilePath(String[] files) {
                if (files != null && files.length >= 1) {
                    fetcher.uploadFiles(callback, category, fileTag, files);
                } else {
                    // No matching files gives code 10002.
                    callback.done(10002, "未获取到" + fileTag + "-" + category + " WLog日志文件");
                }
            }
        });
    }

    /**
     * For level 3, category "net", on the main thread this gives "[3][now][net][pid][m]" followed
     * by msg with no space; other threads get their numeric thread id instead of "m".
     */
    private static String buildLogPrefix(int level, String categroy, String msg) {


        boolean mainTask = false;
        Looper looper = Looper.myLooper();
        if (Looper.getMainLooper() == looper) {
            mainTask = true;
        }

        String thdId = mainTask ? "m" : Thread.currentThread().getId() + "";

        StringBuilder log = new StringBuilder();
        log.append("[").append(level).append("]")
                .append("[").append(LogFileUtils.formatNow()).append("]")
                .append("[").append(categroy).append("]")
                .append("[").append(Process.myPid()).append("]")
                .append("[").append(thdId).append("]")
                .append(msg);
        return log.toString();
    }
}
