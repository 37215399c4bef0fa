/*
 * Pairs a view and presenter that add no members beyond the base view and presenter types.
 */
package com.dortefen.mobile.firmim.logic.home.life

import com.dortefen.mobile.base.app.BasePresenter
import com.dortefen.mobile.base.app.BaseView

interface LifeContract {
    interface View : BaseView<Presenter>

    interface Presenter : BasePresenter
}
