// Stand-in for MMKV's native library (libmmkv, not loadable on this host): a Robolectric shadow of
// the natives that MMKV's Java class calls for what plugin.secureauth's SpHelper uses (initialize,
// mmkvWithID, importFromSharedPreferences, the getters and the editor). Each store is a map in
// memory, found by its id; nothing is written to disk.
package com.tencent.mmkv;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(MMKV.class)
public class ShadowMMKV {

    private static final Map<String, Long> handles = new HashMap<>();
    private static final Map<Long, Map<String, Object>> stores = new HashMap<>();

    @Implementation
    protected static void jniInitialize(String rootDir, int logLevel) {
    }

    @Implementation
    protected static synchronized long getMMKVWithID(String mmapID, int mode, String cryptKey, String rootPath) {
        Long handle = handles.get(mmapID);
        if (handle == null) {
            handle = (long) handles.size() + 1;
            handles.put(mmapID, handle);
            stores.put(handle, new ConcurrentHashMap<>());
        }
        return handle;
    }

    /** One process here: a store's mode always matches it. */
    @Implementation
    protected static boolean checkProcessMode(long handle) {
        return true;
    }

    private static synchronized Map<String, Object> store(long handle) {
        return stores.get(handle);
    }

    private static boolean put(long handle, String key, Object value) {
        store(handle).put(key, value);
        return true;
    }

    private static <T> T get(long handle, String key, Class<T> type, T defaultValue) {
        Object value = store(handle).get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    @Implementation
    protected boolean encodeBool(long handle, String key, boolean value) {
        return put(handle, key, value);
    }

    @Implementation
    protected boolean decodeBool(long handle, String key, boolean defaultValue) {
        return get(handle, key, Boolean.class, defaultValue);
    }

    @Implementation
    protected boolean encodeInt(long handle, String key, int value) {
        return put(handle, key, value);
    }

    @Implementation
    protected int decodeInt(long handle, String key, int defaultValue) {
        return get(handle, key, Integer.class, defaultValue);
    }

    @Implementation
    protected boolean encodeLong(long handle, String key, long value) {
        return put(handle, key, value);
    }

    @Implementation
    protected long decodeLong(long handle, String key, long defaultValue) {
        return get(handle, key, Long.class, defaultValue);
    }

    @Implementation
    protected boolean encodeFloat(long handle, String key, float value) {
        return put(handle, key, value);
    }

    @Implementation
    protected boolean encodeString(long handle, String key, String value) {
        if (value == null) {
            store(handle).remove(key);
            return true;
        }
        return put(handle, key, value);
    }

    @Implementation
    protected String decodeString(long handle, String key, String defaultValue) {
        return get(handle, key, String.class, defaultValue);
    }

    @Implementation
    protected boolean encodeSet(long handle, String key, String[] value) {
        if (value == null) {
            store(handle).remove(key);
            return true;
        }
        return put(handle, key, new HashSet<>(Arrays.asList(value)));
    }

    /** Memory only: there is nothing to write back. */
    @Implementation
    protected void sync(boolean sync) {
    }

    /** Each test starts with empty stores, as Robolectric's SharedPreferences do. */
    @Resetter
    public static synchronized void reset() {
        for (Map<String, Object> store : stores.values()) {
            store.clear();
        }
    }
}
