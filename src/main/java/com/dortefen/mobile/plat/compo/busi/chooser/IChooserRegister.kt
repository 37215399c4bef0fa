/*
 * Contract for registering a chooser under a name and removing it by that name.
 */
package com.dortefen.mobile.plat.compo.busi.chooser

interface IChooserRegister<T> {

    fun register(chooseName: String, chooser: Chooser<T>);

    fun unregister(chooseName: String);
}
