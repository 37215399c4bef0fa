/*
 * Holds the version-check reply; result starts false and notice empty.
 */
package com.dortefen.mobile.imlib.model

import java.io.Serializable

class WRTCClientVerCheck : Serializable {
    var result: Boolean? = false
    var notice: String? = ""
}
