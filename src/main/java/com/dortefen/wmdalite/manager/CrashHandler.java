/*
 * Records an uncaught throwable as an error event, then passes the crash on. getInstance keeps one
 * handler per application context. install saves the current default handler and puts this one in
 * its place. On a crash, uncaughtException builds a key-value event from this handler's string,
 * the throwable's text and its truncated stack trace. It queues that event through
 * DataManager.saveErrorEvent, sleeps three seconds, and then calls the saved handler or, if there
 * was none, kills the process.
 */
package com.dortefen.wmdalite.manager;

import android.content.Context;
import android.os.Process;

import com.dortefen.wmdalite.LiteUtil;
import com.dortefen.wmdalite.datastruct.bean.EventParameter;
import com.dortefen.wmdalite.datastruct.bean.FullHeader;
import com.dortefen.wmdalite.util.JsonUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final Map<Context, CrashHandler> instances = new HashMap<>();
    private final DataManager dataManager;
    private final Context mContext;
    /**
     * Holds the default handler that was set when install ran; when it is null, uncaughtException
     * ends the process itself.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler(Context context) {
        mContext = context;
        dataManager = DataManager.getInstance(mContext);
    }

    /**
     * 处理Crash消息
     */
    private void reportCrash(Throwable throwable) {
        saveCrashLog(throwable);
    }

    private void saveCrashLog(Throwable throwable) {
        try {
            String time = LiteUtil.getTimestamp();
            ArrayList<FullHeader.KeyValue> list = new ArrayList<>();
            list.add(new FullHeader.KeyValue("context", toString()));
            list.add(new FullHeader.KeyValue("desc", throwable.toString()));
            list.add(new FullHeader.KeyValue("stack", stackTraceOf(throwable)));
            // Type code 3 marks the event as an error with an empty action id; saveErrorEvent only
            // queues the JSON, so the row is written later on the DataManager worker thread.
            EventParameter eventParamet = new EventParameter("", 3, time, list);
            dataManager.saveErrorEvent(JsonUtil.toJson(eventParamet).toString());
            LiteUtil.logDebug("CrashHandler", JsonUtil.toJson(eventParamet).toString());
        } catch (Exception e) {

            // Failures while building the event are logged and swallowed so that uncaughtException
            // still goes on to the pause and the hand-off.
            LiteUtil.logDebug("CrashHandler", "exception when saving crash log" + e);
        }

    }

    private static String stackTraceOf(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            throwable.printStackTrace(printWriter);
            // The full printStackTrace text goes through LiteUtil.truncate with
            // LiteUtil.timeoutMillis as its second argument; if printing throws, null is returned
            // and becomes the stack entry.
            return LiteUtil.truncate(stringWriter.toString(), LiteUtil.timeoutMillis);
        } catch (Exception e) {
            LiteUtil.logDebug("CrashHandler", "Throwable printStackTrace error");
            return null;
        } finally {
            // flush and close the printWriter
            printWriter.close();
        }
    }
    /**
     * 获取CrashHandler 实例 ,单例模式
     */
    public static CrashHandler getInstance(Context context) {
        if (context == null) {
            return null;
        }
        synchronized (instances) {
            // Keying by the application context gives every Activity or Service context of one app
            // the same handler.
            context = context.getApplicationContext();
            CrashHandler crashHandler = instances.get(context);
            if (crashHandler == null) {
                crashHandler = new CrashHandler(context);
                instances.put(context, crashHandler);
            }
            return crashHandler;
        }
    }

    public void install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (throwable != null) {
            // 收集crash信息
            reportCrash(throwable);
        }
        if (defaultHandler != null) {
            // The same pause lets the worker thread write the queued crash event first.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                LiteUtil.logError("CrashHandler", "Error : ", e);
            }
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                LiteUtil.logError("CrashHandler", "Error : ", e);
            }
            // With no previous handler, the process is ended here after the same three-second
            // wait, and System.exit with status 10 follows.
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }
}
