/*
 * Keeps one process-wide ChooserRegister for the add-contact chooser name and remembers the last
 * result listener. finishPage does nothing until register has been called, and it then acts only
 * for that listener.
 */
package com.dortefen.mobile.plugin.compo

import com.dortefen.mobile.plat.compo.busi.chooser.ChooserRegister
import com.dortefen.mobile.plat.compo.busi.chooser.ChooserResultListener
import com.dortefen.mobile.router_base.addressbook.IContact

object ContactRegister {

    var chooserName = "addContact"
    var register: ChooserRegister<IContact>? = ChooserRegister<IContact>(chooserName)
    var mListener: ChooserResultListener? = null
    fun finishPage(listener: ChooserResultListener) {
        if (mListener == null) {
            return
        }
        // Compared with equals, so a listener from an earlier register call is ignored once a
        // later call has replaced it.
        if (mListener != listener) {
            return
        }
        register?.unregister(chooserName)
    }

    fun register(chooser: ContactChooser, listener: ChooserResultListener) {
        mListener = listener
        chooser.setResultLister(listener)
        register?.register(chooserName, chooser)
    }

}
