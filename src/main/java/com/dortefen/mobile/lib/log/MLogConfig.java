/*
 * Deprecated holder for the debug flag read by MLog's private init.
 */
package com.dortefen.mobile.lib.log;

@Deprecated
public class MLogConfig {
    public boolean mDebugble;
}
