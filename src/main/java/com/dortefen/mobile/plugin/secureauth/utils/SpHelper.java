/*
 * Keeps key-value settings in a single MMKV store that stands in for the app's default
 * SharedPreferences, reached through one lazily created singleton. The first getSP() call on an
 * instance copies every entry from the platform preferences file named after the package into a
 * multi-process MMKV store, then empties that file. After that, unnamed writes and all typed
 * getters go to the MMKV store, while a non-empty name passes writes through to an ordinary
 * platform preferences file. A Context must be supplied before the first getSP() call, or every
 * access fails.
 */
package com.dortefen.mobile.plugin.secureauth.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.Map;

/**
 * Description : SharedPreferences辅助操作类
 */
public class SpHelper {

    /**
     * One instance shared by both getInstance overloads; nothing resets it, so the stored context
     * and store live for the whole process.
     */
    private static SpHelper mInstance;
    /**
     * Needed only to locate preference files; without it, the first getSP() throws, and named
     * access always throws.
     */
    private Context mContext;
    /**
     * Created on the first getSP() call; MMKV implements SharedPreferences, so it is returned
     * directly as one.
     */
    private MMKV mPreferences;

    /**
     * For package "com.example.app" this gives "com.example.app_preferences", the file name the
     * platform uses for default preferences.
     */
    private static String getDefaultSharedPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }

    /**
     * The import must come before the clear or the old values are lost; commit() clears the old
     * file synchronously, so the old values are gone from it before the store is used.
     */
    private void importSharedPreferences(Context context, String sharedPreferencesName) {
        MMKV.initialize(context);
        mPreferences = MMKV.mmkvWithID(sharedPreferencesName, MMKV.MULTI_PROCESS_MODE);
        SharedPreferences sp = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        mPreferences.importFromSharedPreferences(sp);
        sp.edit().clear().commit();
    }

    private SpHelper() {
    }

    /**
     * Sets no context, so it works only if getInstance(Context) or initContext ran before the
     * first getSP().
     */
    public static SpHelper getInstance() {
        if (mInstance == null) {
            synchronized (SpHelper.class) {
                if (mInstance == null) {
                    mInstance = new SpHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Replaces the stored context on every call, so the most recent caller's context is used for
     * later lookups.
     */
    public static SpHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SpHelper.class) {
                if (mInstance == null) {
                    mInstance = new SpHelper();
                }
            }
        }
        mInstance.initContext(context);
        return mInstance;
    }

    public void initContext(Context context) {
        this.mContext = context;
    }

    public SharedPreferences getSP(String name, int mode) throws Exception {
        SharedPreferences sp;
        // A null or empty name selects the migrated MMKV store and ignores mode; any other name
        // opens a plain platform file that is never migrated.
        if (TextUtils.isEmpty(name)) {
            sp = getSP();
        } else {
            if (mContext == null) {
                throw new Exception("get SharedPreferences false!");
            }
            sp = mContext.getSharedPreferences(name, mode);
        }
        return sp;
    }

    public SharedPreferences getSP() throws Exception {
        // Migration runs at most once per instance, because mPreferences stays set after it
        // succeeds.
        if (mPreferences == null) {
            if (mContext != null) {
                String prefName = getDefaultSharedPreferencesName(mContext);
                importSharedPreferences(mContext, prefName);
            }
        }
        if (mPreferences == null) {
            throw new Exception("get SharedPreferences false!");
        }
        return mPreferences;
    }

    /**
     * Always writes to the MMKV store; any failure is printed and reported as false.
     */
    public boolean put(String key, Object value, boolean commit) {
        try {
            return put(null, Context.MODE_PRIVATE, key, value, commit);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean put(String spName, int mode, String key, Object value, boolean commit) throws Exception {
        SharedPreferences.Editor editor = getSP(spName, mode).edit();
        put(editor, key, value);
        // commit() writes synchronously and returns its real result; apply() only queues the
        // write, so true here does not mean it succeeded.
        if (commit) {
            return editor.commit();
        }
        editor.apply();
        return true;
    }

    public boolean put(Map<String, Object> values, boolean commit) throws Exception {
        return put(null, Context.MODE_PRIVATE, values, commit);
    }

    public boolean put(String spName, int mode, Map<String, Object> values, boolean commit) throws Exception {
        // A null or empty map returns false without opening any store.
        if (values == null || values.size() == 0) {
            return false;
        }
        SharedPreferences.Editor editor = getSP(spName, mode).edit();
        // All entries share one editor, so they are written together by a single commit or apply.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            put(editor, entry.getKey(), entry.getValue());
        }
        if (commit) {
            return editor.commit();
        }
        editor.apply();
        return true;
    }

    /**
     * Values of other types, such as Double or null, are skipped silently, and the existing stored
     * value stays unchanged.
     */
    private void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
    }

    /**
     * Reads only the MMKV store; if it cannot be opened, "" is returned.
     */
    public String getString(String key) {
        try {
            return getSP().getString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public String getString(String key, String defValue) {
        try {
            return getSP().getString(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public Integer getInt(String key) {
        try {
            return getSP().getInt(key, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A null defValue is unboxed inside the try, so the resulting NullPointerException is caught
     * and null is returned.
     */
    public Integer getInt(String key, Integer defValue) {
        try {
            return getSP().getInt(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Same null handling as getInt: a null default is returned instead of being thrown.
     */
    public Boolean getBoolean(String key, Boolean defValue) {
        try {
            return getSP().getBoolean(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public Long getLong(String key) {
        try {
            return getSP().getLong(key, 0L);
        } catch (Exception e) {
            return 0L;
        }
    }

    public Long getLong(String key, Long defValue) {
        try {
            return getSP().getLong(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }
}
