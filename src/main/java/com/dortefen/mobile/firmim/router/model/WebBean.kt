/*
 * Plain mutable holder of two URLs, text fields, a thumbnail path and two flags.
 */
package com.dortefen.mobile.firmim.router.model

class WebBean {

    var security: Boolean = false
    var openUrl: String = ""
    var shareUrl: String = ""
    var title: String = ""
    var description: String = ""
    var thumbPath: String = ""
    var needShare: Boolean = false

}
