/*
 * Callback that a StrategyChooser hands itself to when it is submitted.
 */
package com.dortefen.mobile.plat.compo.busi.chooser.strategy

import com.dortefen.mobile.plat.compo.busi.chooser.Chooser

interface IStrategy<T> {

    fun onSubmit(chooser: Chooser<T>)
}
