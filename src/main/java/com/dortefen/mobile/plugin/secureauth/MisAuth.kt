/*
 * Collects the settings of one authentication request and passes them to the shared RequestManager
 * singleton. Builder keeps its own copies of the fields and writes them into a new MisAuth on
 * build. Later setter calls on the builder therefore do not change objects already built. auth()
 * passes url, params, headers, method and listener each time it is called. The companion's
 * setDebug toggles debug on that same singleton.
 */
package com.dortefen.mobile.plugin.secureauth

import androidx.annotation.NonNull
import com.dortefen.mobile.plugin.secureauth.request.RequestManager
import com.dortefen.mobile.plugin.secureauth.response.AuthListener

class MisAuth {

    var url: String? = null
    var headers: Map<String, String>? = null
    var params: Map<String, String>? = null
    /**
     * Requests go out as "GET" unless a method is set.
     */
    var method = "GET"
    var listener: AuthListener? = null

    fun auth() {
        RequestManager.getInstance().request(url, params, headers, method, listener)
    }

    class Builder {
        private var url: String? = null
        private var headers: Map<String, String>? = null
        private var params: Map<String, String>? = null
        private var method = "GET"
        private var listener: AuthListener? = null

        fun setUrl(@NonNull url: String): Builder {
            this.url = url
            return this
        }

        fun setHeaders(headers: Map<String, String>?): Builder {
            this.headers = headers
            return this
        }

        fun setParams(params: Map<String, String>?): Builder {
            this.params = params
            return this
        }

        fun setMethod(method: String): Builder {
            this.method = method
            return this
        }

        fun setAuthListener(listener: AuthListener?): Builder {
            this.listener = listener
            return this
        }

        fun build(): MisAuth {
            val misAuth = MisAuth()
            misAuth.url = url
            misAuth.params = params
            misAuth.headers = headers
            misAuth.method = method
            misAuth.listener = listener
            return misAuth
        }
    }

    companion object {
        fun setDebug(debug: Boolean) {
            RequestManager.getInstance().setDebug(debug)
        }
    }
}
