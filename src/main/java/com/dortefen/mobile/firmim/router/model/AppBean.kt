/*
 * Plain mutable holder for three string fields: id, alias and url.
 */
package com.dortefen.mobile.firmim.router.model

class AppBean {
    var id: String = ""
    var alias: String = ""
    var url: String = ""
}
