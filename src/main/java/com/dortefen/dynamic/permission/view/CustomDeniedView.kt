package com.dortefen.dynamic.permission.view

import com.dortefen.dynamic.permission.listener.DeniedCallBack

/** Shown after a refusal the system will not ask again; it answers through the callback. */
interface CustomDeniedView {
    fun show(callBack: DeniedCallBack?, deniedPermission: ArrayList<String>?)
}
