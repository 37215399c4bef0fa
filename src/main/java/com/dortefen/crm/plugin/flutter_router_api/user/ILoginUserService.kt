/*
 * Declares a routable provider that returns cookies and login user data as string maps.
 */
package com.dortefen.crm.plugin.flutter_router_api.user

import com.dortefen.mobile.middle.mis.base.route.IProvider

interface ILoginUserService : IProvider{
    fun getCookie(): Map<String, String>
    fun getLoginUser(): Map<String, String>
}
