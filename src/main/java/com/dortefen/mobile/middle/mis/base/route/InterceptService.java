/*
 * Passes a request along an ordered interceptor list. The first interceptor whose matched returns
 * true receives process and the callback. If none match, the callback's onContinue gets the
 * request. Subclasses fill the list in init.
 */
package com.dortefen.mobile.middle.mis.base.route;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class InterceptService<T extends IInterceptor> {

    protected List<T> interceptors = new ArrayList<>();

    //当前拦截器链中的拦截器
    private T currentInterceptor;
    //当前拦截器在拦截器链中的索引
    private int index = 0;

    abstract void init(@Nullable List<T> interceptors);

    public void doIntercepts(RouteRequest routeRequest, InterceptorCallback callback) {
        // index is a field rather than a local, so concurrent runs on one instance share it.
        if (interceptors.size() > 0 && index < interceptors.size()) {
            currentInterceptor = interceptors.get(index);
            if (currentInterceptor.matched(routeRequest)) {
                // Reset before process so that the next request starts from the first interceptor.
                index = 0;
                currentInterceptor.process(routeRequest, callback);
            } else {
                index++;
                doIntercepts(routeRequest, callback);
            }
        } else {
            index = 0;
            callback.onContinue(routeRequest);
        }
    }

    public void destory() {

    }
}
