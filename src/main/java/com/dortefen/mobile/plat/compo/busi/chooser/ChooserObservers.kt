/*
 * Looks up a registered chooser by name once, at construction, and forwards edits, submit and
 * observer registration to it. If nothing was registered under that name at that moment, every
 * call does nothing.
 */
package com.dortefen.mobile.plat.compo.busi.chooser

import android.content.Context

/**
 * value监听者
 *
 */
class ChooserObservers<T>(private var chooserName: String, private var mListener: ChooserListener) {

    private val manager = ChooserManager.getInstance()

    var chooser: Chooser<T>? = manager?.getChooser(this.chooserName) as Chooser<T>?
        private set

    fun addData(t: T): ChooserObservers<T> {
        chooser?.addData(t)
        return this
    }

    fun remove(t: T): ChooserObservers<T> {
        chooser?.remove(t)
        return this
    }

    fun submit(context: Context) {
        chooser?.submit(context)
    }

    fun addObserver(chooseName: String) {
        // Always adds the listener given to the constructor.
        chooser?.addObserver(mListener)
    }
}
