/*
 * Puts choosers into the shared ChooserManager map under a given name and removes them from it.
 */
package com.dortefen.mobile.plat.compo.busi.chooser

class ChooserRegister<T> : IChooserRegister<T> {

    private var mChooserName: String
    private val manager = ChooserManager.getInstance()

    constructor(mChooserName: String) {
        this.mChooserName = mChooserName
    }

    override fun register(chooseName: String, chooser: Chooser<T>) {
        // The stored name is overwritten here, while unregister uses only its argument.
        this.mChooserName = chooseName
        manager?.registerChooser(chooseName, chooser)
    }

    override fun unregister(chooseName: String) {
        manager?.unregisterChooser(chooseName)
    }

}
