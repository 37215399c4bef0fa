/*
 * Static route tables shared across the router. distributeRoutes sorts serviceRoutes into
 * pageRoutes, which takes activities and both fragment kinds, and providerRoutes, which takes
 * IProvider implementations. interceptorRoutes is a TreeMap, so it iterates in ascending Integer
 * key order.
 */
package com.dortefen.mobile.middle.mis.base.route;

import android.app.Activity;
import android.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class Warehouse {

    public static final Map<String, Class<?>> serviceRoutes = new HashMap<>();
    public static final Map<String, Class<?>> pageRoutes = new HashMap<>();
    public static final Map<String, Class<?>> providerRoutes = new HashMap<>();
    public static final Map<Integer, Class<?>> interceptorRoutes = new TreeMap<>();

    // 按目标类型把路由分到页面表或服务提供者表
    static void distributeRoutes() {
        // Classes that match neither test stay only in serviceRoutes, and a key already present in
        // a target table is overwritten.
        for (Map.Entry<String, Class<?>> stringClassEntry : serviceRoutes.entrySet()) {
            final Class<?> clazz = stringClassEntry.getValue();

            if (Activity.class.isAssignableFrom(clazz)
                    || Fragment.class.isAssignableFrom(clazz)
                    || androidx.fragment.app.Fragment.class.isAssignableFrom(clazz)) {
                pageRoutes.put(stringClassEntry.getKey(), stringClassEntry.getValue());
            } else if (IProvider.class.isAssignableFrom(clazz)) {
                providerRoutes.put(stringClassEntry.getKey(), stringClassEntry.getValue());
            }
        }
    }

    /**
     * serviceRoutes is kept, so a later distributeRoutes call refills the page and provider
     * tables.
     */
    static void clearAll() {
        pageRoutes.clear();
        providerRoutes.clear();
        interceptorRoutes.clear();
    }

}
