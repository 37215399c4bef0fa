/*
 * Pairs a view that shows a user list with a presenter that loads members, using the base view and
 * presenter types.
 */
package com.dortefen.mobile.imkit.chat.urgent

import com.dortefen.mobile.base.app.BasePresenter
import com.dortefen.mobile.base.app.BaseView
import com.dortefen.mobile.imlib.model.user.IMUser

interface UrgentContract {

    interface View : BaseView<UrgentContract.Presenter>{
        fun updateList(imUsers: List<IMUser>?)
    }

    interface Presenter : BasePresenter{
        fun getMembers()
    }

}
