/*
 * Fills the chain by creating each class registered in Warehouse.interceptorRoutes, in ascending
 * key order because that map is a TreeMap.
 */
package com.dortefen.mobile.middle.mis.base.route;

import java.util.List;
import java.util.Map;

/**
 * 默认路由拦截器初始化
 */
public class InterceptServiceImp extends InterceptService<IInterceptor> {

    @Override
    public void init(List<IInterceptor> interceptors) {
        //从路由仓库中取出拦截器类并实例化
        Map<Integer, Class<?>> interceptorsTemp = Warehouse.interceptorRoutes;
        if (interceptorsTemp.size() > 0) {
            try {
                for (Map.Entry<Integer, Class<?>> entry : interceptorsTemp.entrySet()) {
                    // newInstance needs an accessible no-arg constructor. A failure ends the loop
                    // but keeps the interceptors already added.
                    this.interceptors.add((IInterceptor) entry.getValue().newInstance());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
