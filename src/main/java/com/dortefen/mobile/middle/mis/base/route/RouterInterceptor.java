/*
 * Chain-style interceptor: intercept gets a Chain that exposes the request, its source, Context
 * and both Fragment kinds, and returns a RouteResponse.
 */
package com.dortefen.mobile.middle.mis.base.route;

import android.app.Fragment;
import android.content.Context;

public interface RouterInterceptor {

    RouteResponse intercept(Chain chain);

    interface Chain {
        //路由请求
        RouteRequest getRequest();

        //执行路由
        RouteResponse process();

        //获取路由来源
        Object getSource();

        RouteResponse intercept();

        Context getContext();

        Fragment getFragment();

        androidx.fragment.app.Fragment getFragmentV4();
    }

}
