/*
 * A lazily created singleton keeps at most one IWebBean under a fixed key. Registering replaces
 * it, and getUrl and getHost return empty strings while none is registered.
 */
package com.dortefen.mobile.firmim.router.utils

import com.dortefen.mobile.firmim.router.model.IWebBean

class WebUtils private constructor() {

   private val map = HashMap<String, IWebBean>()
   private val KEY = "key"

   fun registered(web: IWebBean) {
      map[KEY] = web
   }

   fun unregistered() {
      map.remove(KEY)
   }

   fun getUrl(): String {
      return map[KEY]?.getWebUrl() ?: ""
   }

   fun getHost(): String {
      return map[KEY]?.getWebHost() ?: ""
   }

   private object Holder {
      val instance = WebUtils()
   }

   companion object {
      val instance: WebUtils
         get() = Holder.instance
   }

}
