/*
 * Marker type for interceptors that DumpInterceptorServiceImp runs in a chain.
 */
package com.dortefen.mobile.middle.mis.base.route;

public interface DumpInterceptor extends IInterceptor {

}
