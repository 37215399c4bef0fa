/*
 * Every level method funnels into the private log. That method takes and clears this thread's tag
 * from t(), formats the message with its arguments, and passes the text on to the synchronized
 * public log. The public log appends any throwable's stack trace, replaces an empty text, and
 * gives the line to each adapter whose isLoggable accepts the priority and tag. Adapters are added
 * through addAdapter and removed all at once by clearLogAdapters.
 */
package com.dortefen.mobile.firmim.logic.initialization;

import android.util.Log;

import com.orhanobut.logger.LogAdapter;
import com.orhanobut.logger.Printer;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Logger printer: formats each call (String.format with its arguments) and hands the
 * line to every adapter that takes its priority and tag. t(tag) sets the tag of the next call only.
 */
public class WubaLoggerPrinter implements Printer {

    private final List<LogAdapter> logAdapters = new ArrayList<>();
    /**
     * Per thread, so a tag set by t() on one thread never labels another thread's line.
     */
    private final ThreadLocal<String> localTag = new ThreadLocal<>();

    @Override
    public void addAdapter(LogAdapter adapter) {
        logAdapters.add(adapter);
    }

    @Override
    public Printer t(String tag) {
        localTag.set(tag);
        return this;
    }

    @Override
    public void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    @Override
    public void d(Object object) {
        // String.valueOf turns a null object into the text "null".
        log(Log.DEBUG, null, String.valueOf(object));
    }

    @Override
    public void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    @Override
    public void e(Throwable throwable, String message, Object... args) {
        log(Log.ERROR, throwable, message, args);
    }

    @Override
    public void w(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    @Override
    public void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    @Override
    public void v(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    @Override
    public void wtf(String message, Object... args) {
        log(Log.ASSERT, null, message, args);
    }

    @Override
    public void json(String json) {
        // JSON and XML are passed through as they are, with no pretty-printing and no format
        // arguments.
        log(Log.DEBUG, null, json);
    }

    @Override
    public void xml(String xml) {
        log(Log.DEBUG, null, xml);
    }

    @Override
    public synchronized void log(int priority, String tag, String message, Throwable throwable) {
        if (throwable != null) {
            // "fail" with a throwable becomes "fail : " followed by the trace. A null message
            // leaves only the trace.
            message = (message == null ? "" : message + " : ") + Log.getStackTraceString(throwable);
        }
        // Adapters never receive a null or empty message.
        if (message == null || message.isEmpty()) {
            message = "Empty/NULL log message";
        }
        for (LogAdapter adapter : logAdapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, message);
            }
        }
    }

    @Override
    public void clearLogAdapters() {
        logAdapters.clear();
    }

    private void log(int priority, Throwable throwable, String message, Object... args) {
        String tag = localTag.get();
        // Removing the tag here makes t(tag) apply to exactly one following call.
        localTag.remove();
        String text = message;
        // Without arguments the text is not formatted, so a literal "%" in it cannot break the
        // line.
        if (message != null && args != null && args.length > 0) {
            try {
                text = String.format(message, args);
            } catch (RuntimeException e) {
                text = message;
            }
        }
        log(priority, tag, text, throwable);
    }
}
