/*
 * Declares a routable provider that navigates to a given router string.
 */
package com.dortefen.crm.plugin.flutter_router_api.navigator

import com.dortefen.mobile.middle.mis.base.route.IProvider

interface INavigatorService : IProvider{
    fun navigate(router: String)
}
