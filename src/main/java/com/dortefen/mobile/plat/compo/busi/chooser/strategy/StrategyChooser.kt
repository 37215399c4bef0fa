/*
 * A chooser that hands submission to a pluggable IStrategy. onSubmit passes the chooser to the
 * strategy when one is set and returns the chooser either way; the strategy may later call
 * onCompleted.
 */
package com.dortefen.mobile.plat.compo.busi.chooser.strategy

import android.content.Context
import com.dortefen.mobile.plat.compo.busi.chooser.Chooser

abstract class StrategyChooser<T>(mChooserName: String) : Chooser<T>(mChooserName) {
    private var mStrategy: IStrategy<T>? = null

    fun setStrategy(strategy: IStrategy<T>) {
        mStrategy = strategy
    }

    fun onCompleted() {
        completed()
    }

    override fun onSubmit(currentCtx: Context?): Chooser<T>? {

        mStrategy?.onSubmit(this)

        return this
    }

    fun getStrategy(): IStrategy<T>? {
        return mStrategy
    }
}
