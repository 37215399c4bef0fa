/*
 * A click-listener extension that ignores clicks arriving within intervalTime milliseconds of the
 * last accepted click.
 */
package com.dortefen.mobile.imkit.chat.widget.dynamiccard

import android.view.View

/**
 * Shared at file level, so an accepted click on any view also blocks clicks on every other view
 * using this extension.
 */
private var lastClickTime = 0L

fun View.onClickListener(intervalTime : Long = 500,l : View.OnClickListener){
    this.setOnClickListener {
        if (System.currentTimeMillis() - lastClickTime > intervalTime) {
            lastClickTime = System.currentTimeMillis()
            l.onClick(it)
        }
    }
}
