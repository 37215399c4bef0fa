package com.dortefen.mobile.middle.mis.base.route;

/**
 * A RouteResponse starts as PROCESSING until assemble or setStatus replaces it.
 */
public enum RouteStatus {
    //路由中
    PROCESSING,
    //路由成功
    SUCCED,
    //路由失败，没有找到目标页面
    NOT_FOUND,
    //路由失败，逻辑错误
    FAILED,
    //路由失败，被外部拦截器拦截
    INTERCEPT
}
