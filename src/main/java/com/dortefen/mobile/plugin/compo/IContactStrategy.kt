/*
 * Contract for contact-chooser strategies: submitting the chooser, merging newly picked users into
 * it, and counting a list.
 */
package com.dortefen.mobile.plugin.compo

import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.router_base.addressbook.IContact

interface IContactStrategy {

    fun onSubmit(chooser: ContactChooser)

    fun changeUser(newUsers: ArrayList<IMUser>, chooser: ContactChooser)

    fun getListSize(list: ArrayList<IContact>?): Int
}
