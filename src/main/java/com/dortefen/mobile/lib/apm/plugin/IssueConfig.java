/*
 * Constants shared by the issue mappers. The numeric codes are what each mapper records as its
 * current plugin code. The tag strings are what the trace mapper compares with an issue's tag to
 * pick a branch.
 */
package com.dortefen.mobile.lib.apm.plugin;

public class IssueConfig {
    public static final long TRACE_STARTUP_LONG = 1001;
    public static final long TRACE_EVILMETHOD_LONG = 1002;
    public static final long TRACE_FPS_LONG = 1003;

    public static final long CANARY_IO_LONG = 2001;
    public static final String CANARY_IO = "io";

    public static final long RESOURCEPLUGIN_MEMORY_Long = 3001;
    public static final String RESOURCEPLUGIN_MEMORY = "memory";

    /**
     * The web monitor mapper stores this on every call.
     */
    public static final long WEBMONITOR_LONG = 3184;

    public static final String SPLASH_TRACE = "splashTrace";
    public static final String TRACE_STARTUP = "Trace_StartUp";
    public static final String TRACE_EVILMETHOD = "Trace_EvilMethod";
    public static final String TRACE_FPS = "Trace_FPS";

    public static final String TRANCE_SP = "trance_sp";
    public static final String FPS_SP = "fps_sp";
    public static final String RESOURCE_SP = "resource_sp";
    public static final String IOCANARY_SP = "iocanary_sp";
    public static final String WEB_MONITOR_SP = "web_monitor_sp";

}
