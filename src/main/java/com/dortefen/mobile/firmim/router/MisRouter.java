/*
 * Single Router instance that, when first built, sets its route table, interceptor and matcher to
 * this package's MisRouterTable, MisRouterInterceptor and MisRouterMatcher.
 */
package com.dortefen.mobile.firmim.router;

import com.dortefen.mobile.middle.mis.protocol.router.Router;

public class MisRouter extends Router{

    private MisRouter(){
        routeTable = new MisRouterTable();
        interceptor = new MisRouterInterceptor();
        matcher = new MisRouterMatcher();
    }

    private static volatile MisRouter instance;

    public static MisRouter getInstance(){
        // Double-checked locking: the volatile field lets other threads see the finished instance
        // without taking the lock each time.
        if (instance == null){
            synchronized (MisRouter.class){
                if (instance == null){
                    instance = new MisRouter();
                }
            }
        }
        return instance;
    }
}
