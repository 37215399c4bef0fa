/*
 * Names the two HTTP methods as constants, with a source-only annotation for parameters or types
 * that carry one.
 */
package com.dortefen.mobile.plugin.secureauth.request

class RequestMethod {
    @Retention(AnnotationRetention.SOURCE)
    @Target(
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.TYPE
    )
    annotation class Method
    companion object {
        const val GET = "GET"
        const val POST = "POST"
    }
}
