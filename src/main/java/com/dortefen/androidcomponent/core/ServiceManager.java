/*
 * Package-private registry that maps service names to single IService instances in a static
 * HashMap. addService keeps the first instance registered under a name, and newInstanceService
 * builds a service through its no-argument constructor.
 */
package com.dortefen.androidcomponent.core;

import android.content.Context;

import java.util.HashMap;

final class ServiceManager {

    private static HashMap<String, IService> services = new HashMap<>();


    private static IService findService(String s) {
        IService service = services.get(s);
        if (service == null) {
            return null;
        }
        return service;
    }

    public static void addService(Context context, String s, IService iService) {
        // A duplicate name leaves the existing service in place, and init is not called on the new
        // instance.
        if (findService(s) == null) {
            services.put(s, iService);
            iService.init(context);
        }
    }

    public static IService getService(String s) {
        return findService(s);
    }

    public static <T extends IService> T newInstanceService(Class<T> clazz) {
        T t = null;
        try {
            t = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException();
        }
        return t;
    }

    public static void removeService(String s) {
        services.remove(s);
    }

}
