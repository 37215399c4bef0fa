package com.dortefen.mobile.plugin.compo.ui

/**
 * 加载框
 *
 */
interface ILoadingView {
    /**
     * 显示加载框
     */
    fun showLoading()

    /**
     * 隐藏加载框
     */
    fun dismissLoading()
}
