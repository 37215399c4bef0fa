/*
 * Supplies a web URL and host for WebUtils to read back.
 */
package com.dortefen.mobile.firmim.router.model

interface IWebBean{
    fun getWebUrl(): String

    fun getWebHost(): String
}
