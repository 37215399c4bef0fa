/*
 * Receives the final action code and the chooser itself after a cancel or completion.
 */
package com.dortefen.mobile.plat.compo.busi.chooser

/**
 * Chooser结果回调
 *
 */
interface ChooserResultListener {

    fun onResult(eventIDe: Int, chooser: Chooser<*>)

}
