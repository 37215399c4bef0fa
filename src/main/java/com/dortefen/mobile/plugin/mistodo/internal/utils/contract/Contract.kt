/*
 * Pairs a View typed by its Presenter with that Presenter, so the module's view and presenter
 * share one contract.
 */
package com.dortefen.mobile.plugin.mistodo.internal.utils.contract

import com.dortefen.mobile.base.app.BasePresenter
import com.dortefen.mobile.base.app.BaseView

/**
 * 该类负责描述模块的业务类的交互类和方法
 */
interface Contract {

    interface View : BaseView<Presenter>

    interface Presenter : BasePresenter

}
