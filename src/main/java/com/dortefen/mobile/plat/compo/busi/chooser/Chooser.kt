/*
 * Holds a named, mutable selection of items plus a list of observers and one result listener, and
 * leaves the submit step to subclasses. Both cancel() and completed() follow the same order: they
 * notify every observer with the action code and the chooser name, clear the observers, then call
 * the result listener. As a result, observers hear a chooser's end only once and must be added
 * again for any later round.
 */
package com.dortefen.mobile.plat.compo.busi.chooser

import android.content.Context

/**
 * 选择器
 */

abstract class Chooser<T> {
    protected var mChooserName: String
    protected var mResult: ChooserResultListener? = null
    /**
     * Listeners must not add or remove observers inside onChooseEvent, because notifyAll iterates
     * this ArrayList directly.
     */
    val observers = ArrayList<ChooserListener>()

    /**
     * 选中的数据集合
     */
    protected val listData =  ArrayList<T>()

    constructor(mChooserName: String) {
        this.mChooserName = mChooserName
    }

    /**
     * 添加数据
     */
    fun addData(t: T): Chooser<T> {
        this.listData.add(t)
        return this
    }

    /**
     * 清空数据并添加
     */
    fun setData(list: ArrayList<T>) {
        // The elements are copied in, so later changes to the caller's list do not affect the
        // selection.
        this.listData.clear()
        this.listData.addAll(list)
    }

    /**
     * 添加数据
     */
    fun addData(list: ArrayList<T>) {
        this.listData.addAll(list)
    }

    /**
     * Returns the live list, not a copy.
     */
    fun getData():ArrayList<T> {
        return listData
    }

    /**
     * 删除数据
     */
    fun remove(t: T): Chooser<T> {
        // Removes only the first equal element; a missing element leaves the list unchanged.
        this.listData.remove(t)
        return this
    }

    /**
     * 提交到业务中
     */
    fun submit(context: Context?): Chooser<T> {
        // The value returned by onSubmit is ignored; the chooser itself is always returned.
        onSubmit(context)
        return this
    }

    protected abstract fun onSubmit(context: Context?): Chooser<T>?

    /**
     * 添加事件监听器
     */
    fun addObserver(chooserListener: ChooserListener?) {
        if(null == chooserListener) {
            return
        }
        // Removing first avoids duplicates and moves an already-present listener to the end.
        observers.remove(chooserListener)
        observers.add(chooserListener)
    }

    /**
     *
     * 通知当前执行结果
     */
    fun notifyAll(event: Int, extra: Any?) {
        for (listener in observers) {
            listener.onChooseEvent(event, mChooserName, extra)
        }
    }

    /**
     * 取消或者回退动作
     */
    fun cancel() {
        notifyAll(ChooserAction.CANCEL, null)
        observers.clear()
        mResult?.onResult(ChooserAction.CANCEL, this)
    }

    /**
     * 注册结束回调
     */
    fun setResultLister(result: ChooserResultListener?) {
        this.mResult = result
    }

    /**
     * 提交数据，完成回调
     */
    fun completed() {
        notifyAll(ChooserAction.COMPLETED, null)
        observers.clear()
        mResult?.onResult(ChooserAction.COMPLETED, this)
    }


}
