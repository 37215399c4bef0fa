package com.dortefen.mobile.router_base;

/**
 * Result of a call made on a service found by route.
 */
public interface IRouterResult<T> {

    void onResultOk(T data);

    void onResultError(String msg);
}
