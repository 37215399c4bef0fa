/*
 * Receives each Chooser event along with its code, the chooser name and an extra value.
 */
package com.dortefen.mobile.plat.compo.busi.chooser

interface ChooserListener {

    fun onChooseEvent(eventId: Int, chooserKey: String?, extra: Any?)

}
