/* Stand-in for EasyFloat 2.x (com.github.princekin-f:EasyFloat, not served): written from the app's callers. */
package com.lzf.easyfloat.interfaces

import android.view.View

/** The callbacks a float reports to: created, its view removed, dismissed. */
class OnFloatCallbacks {
    internal var created: ((Boolean, String?, View?) -> Unit)? = null
    internal var removed: ((View) -> Unit)? = null
    internal var dismissed: (() -> Unit)? = null

    fun createResult(action: (isCreated: Boolean, msg: String?, view: View?) -> Unit) {
        created = action
    }

    fun removeView(action: (view: View) -> Unit) {
        removed = action
    }

    fun dismiss(action: () -> Unit) {
        dismissed = action
    }
}
