package com.dortefen.mobile.middle.mis.base.route;

/**
 * Once matched returns true, no later interceptor is asked; process then decides through the
 * callback.
 */
public interface IInterceptor {

    /**
     * 拦截前会依次调用matched去判断是否拦截
     *
     * @param routeRequest 路由请求
     * @return 是否需要拦截路由，true-拦截
     */
    boolean matched(RouteRequest routeRequest);

    /**
     * matched返回true，则调用process去实现拦截功能
     *
     * @param routeRequest 路由请求
     * @param callback     路由处理的回调
     */
    void process(RouteRequest routeRequest, InterceptorCallback callback);

}
