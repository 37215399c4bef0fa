/*
 * Defines the contract between a view and its presenter: the presenter fetches an app list, honour
 * authorisation for a given oa name and the current user's details, and the view receives each
 * result through its own show or set method.
 */
package com.dortefen.mobile.firmim.logic.home.me

import com.dortefen.mobile.base.app.BasePresenter
import com.dortefen.mobile.base.app.BaseView
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.plugin.contact.bean.AppHonourAuthModel
import com.dortefen.mobile.pluginappcenter.model.AppModel

interface MeContract2 {
    interface View : BaseView<Presenter> {
        fun showAvatar(url: String)

        fun showUseInfo(user: IMUser?)

        fun showHonourAuth(model: AppHonourAuthModel)

        fun setServiceApp(appsList: List<AppModel>?)
    }

    interface Presenter : BasePresenter {
        fun getAppList()

        fun getHonourAuth(oa: String)

        fun getUserInfo()
    }
}
