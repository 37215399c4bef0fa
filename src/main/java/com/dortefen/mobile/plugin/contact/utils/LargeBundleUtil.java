/*
 * Holds arbitrary objects in one process-wide map under string keys, so one screen can save a
 * value and another can read it later; entries stay until clean removes that key.
 */
package com.dortefen.mobile.plugin.contact.utils;

import android.util.ArrayMap;

public class LargeBundleUtil {


    private LargeBundleUtil () {
        mMap = new ArrayMap<>();
    }


    /**
     * Null until getInstance first runs, since only the constructor creates it.
     */
    public static ArrayMap mMap;

    public static LargeBundleUtil getInstance () {
        if (mDefaultInstance == null) {
            synchronized (LargeBundleUtil.class) {
                if (mDefaultInstance == null) {
                    mDefaultInstance = new LargeBundleUtil();
                }
            }
        }

        return mDefaultInstance;
    }

    private volatile static LargeBundleUtil mDefaultInstance;

    public void saveDate(String key, Object o) {
        mMap.put(key, o);
    }

    public void clean(String key) {
        mMap.remove(key);
    }

    public Object getDate(String key) {
        return mMap.get(key);
    }
}
