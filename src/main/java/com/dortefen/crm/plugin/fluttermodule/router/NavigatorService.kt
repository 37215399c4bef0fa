/*
 * Opens a route given as a string through the app router, starting from the application context
 * rather than an activity.
 */
package com.dortefen.crm.plugin.fluttermodule.router

import com.dortefen.crm.plugin.flutter_router_api.navigator.INavigatorService
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.middle.mis.base.route.Router

class NavigatorService : INavigatorService {
    override fun init() {
    }

    override fun navigate(router: String) {
        Router.build(router).go(BaseApplication.getAppContext())
    }
}
