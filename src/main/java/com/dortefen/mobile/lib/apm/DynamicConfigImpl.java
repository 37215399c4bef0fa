/*
 * Fixed Matrix dynamic configuration: each typed get ignores the key and returns the caller's
 * default unchanged, so plugins run with their built-in settings. The extra flag methods return
 * constants: true for FPS, trace and Matrix, false for heap dumping.
 */
package com.dortefen.mobile.lib.apm;

import com.tencent.mrs.plugin.IDynamicConfig;

public class DynamicConfigImpl implements IDynamicConfig {

    private String TAG="DynamicConfigImpl";

    public boolean isFPSEnable() {
        return  true;
    }

    public boolean isTraceEnable() {
        return true;
    }


    @Override
    public String get(String key, String defStr) {
        return defStr;
    }

    @Override
    public int get(String key, int defInt) {
        return defInt;
    }

    @Override
    public long get(String key, long defLong) {
        return defLong;
    }

    @Override
    public float get(String key, float defFloat) {
        return defFloat;
    }

    @Override
    public boolean get(String key, boolean defBool) {
        return defBool;
    }

    public boolean isMatrixEnable() {
        return true;
    }

    public boolean isDumpHprof() {
        return false;
    }
}
