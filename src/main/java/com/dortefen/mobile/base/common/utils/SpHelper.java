/*
 * Single shared access point to SharedPreferences. getInstance creates one helper, and
 * getInstance(context) or initContext stores that context's application context. When no context
 * was ever stored, getContext falls back to BaseApplication.getAppContext(). The writers go
 * through getSP or getSP(name, mode) and the private put, which maps each value type to an Editor
 * call. The getters read only the default file and return the given default when the context or
 * the read fails.
 */
package com.dortefen.mobile.base.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dortefen.mobile.base.app.BaseApplication;

import java.util.Map;

/**
 * The app's saved settings: the default SharedPreferences file ("&lt;package&gt;_preferences"), or a
 * named one through getSP(name, mode). Without a context given, the application's is used.
 */
public class SpHelper {

    /**
     * Created lazily by getInstance and shared by every caller for the life of the process.
     */
    private static SpHelper mInstance;
    /**
     * Only replaced by initContext and never cleared. A later getInstance(context) overwrites the
     * context stored earlier.
     */
    private Context mContext;

    private SpHelper() {
    }

    /**
     * The second null check inside the lock makes sure two threads racing past the first check
     * still create only one instance.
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
     * Returns the same shared helper as getInstance(). The context only changes which context the
     * helper uses from now on, and a null context leaves it as it was.
     */
    public static SpHelper getInstance(Context context) {
        SpHelper helper = getInstance();
        helper.initContext(context);
        return helper;
    }

    public void initContext(Context context) {
        if (context != null) {
            // Prefers the application context so that keeping it in the singleton does not hold on
            // to an Activity.
            this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    private Context getContext() throws Exception {
        // A context stored through initContext wins over the application's context. The exception
        // is thrown only when neither is present.
        Context context = mContext != null ? mContext : BaseApplication.getAppContext();
        if (context == null) {
            throw new Exception("get SharedPreferences false!");
        }
        return context;
    }

    public SharedPreferences getSP() throws Exception {
        Context context = getContext();
        // Builds "<package>_preferences" from the stored context, for example "a.b_preferences"
        // for a package named a.b.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public SharedPreferences getSP(String name, int mode) throws Exception {
        // An empty or null name means the default file, and the mode argument is then ignored.
        if (TextUtils.isEmpty(name)) {
            return getSP();
        }
        return getContext().getSharedPreferences(name, mode);
    }

    /**
     * Integer, String, Boolean, Float and Long values are kept; a null value removes the key.
     * Failures are reported as false.
     */
    public boolean put(String key, Object value, boolean commit) {
        try {
            // Always writes to the default file. Any exception, including a missing context, is
            // printed and reported as false.
            return put(null, Context.MODE_PRIVATE, key, value, commit);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean put(String key, Object value) {
        return put(key, value, true);
    }

    /**
     * With commit true the result is the disk write's own success. With commit false, apply writes
     * in the background and true is returned right away.
     */
    public boolean put(String spName, int mode, String key, Object value, boolean commit) throws Exception {
        SharedPreferences.Editor editor = getSP(spName, mode).edit();
        put(editor, key, value);
        if (commit) {
            return editor.commit();
        }
        editor.apply();
        return true;
    }

    /**
     * All entries go through one Editor, so they are committed or applied together in the default
     * file. A null or empty map gives false and nothing is written.
     */
    public boolean put(Map<String, Object> values, boolean commit) throws Exception {
        if (values == null || values.isEmpty()) {
            return false;
        }
        SharedPreferences.Editor editor = getSP().edit();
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
     * A value of any other type, such as Double, is passed over without an error, and that key
     * keeps its old value.
     */
    private void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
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

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        try {
            // A missing context, or a stored value of another type (SharedPreferences throws
            // ClassCastException), both give defValue.
            return getSP().getString(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        try {
            return getSP().getInt(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        try {
            return getSP().getBoolean(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        try {
            return getSP().getLong(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }
}
