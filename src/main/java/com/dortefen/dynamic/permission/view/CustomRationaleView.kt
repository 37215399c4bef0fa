package com.dortefen.dynamic.permission.view

import com.dortefen.dynamic.permission.listener.RationalCallBack

/** Shown before the system request; it answers through the callback. */
interface CustomRationaleView {
    fun show(callBack: RationalCallBack?)
}
