/* Stand-in for EasyFloat 2.x (com.github.princekin-f:EasyFloat, not served): written from the app's callers. */
package com.lzf.easyfloat

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnFloatCallbacks

/**
 * Floats shown inside an activity: the layout is inflated into the activity's content frame at
 * the given gravity and kept under its tag until dismissed. Dragging is not offered.
 */
class EasyFloat {

    private class Shown(val view: View, val callbacks: OnFloatCallbacks)

    class Builder internal constructor(private val activity: Activity) {
        private var layoutId = 0
        private var tag: String? = null
        private var gravity = Gravity.TOP or Gravity.START
        private var offsetX = 0
        private var offsetY = 0
        private var widthMatch = false
        private var heightMatch = false
        private var sidePattern = SidePattern.DEFAULT
        private var dragEnable = true
        private val callbacks = OnFloatCallbacks()

        fun setLayout(layoutId: Int) = apply { this.layoutId = layoutId }

        fun setTag(tag: String?) = apply { this.tag = tag }

        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply {
            this.gravity = gravity
            this.offsetX = offsetX
            this.offsetY = offsetY
        }

        fun setMatchParent(widthMatch: Boolean = false, heightMatch: Boolean = false) = apply {
            this.widthMatch = widthMatch
            this.heightMatch = heightMatch
        }

        /**
         * The side pattern only picks the float's gravity once, in show; in EasyFloat it decides
         * which screen side the float snaps to after it is dragged and released.
         */
        fun setSidePattern(sidePattern: SidePattern) = apply { this.sidePattern = sidePattern }

        /**
         * The drag flag is stored but never read in this stub, so the float can't be dragged; in
         * EasyFloat a float is draggable unless this is set to false.
         */
        fun setDragEnable(dragEnable: Boolean) = apply { this.dragEnable = dragEnable }

        fun registerCallback(builder: OnFloatCallbacks.() -> Unit) = apply { callbacks.builder() }

        fun show() {
            val key = tag ?: activity.localClassName
            if (floats.containsKey(key)) {
                callbacks.created?.invoke(false, "the tag is already shown", null)
                return
            }
            val content = activity.findViewById<FrameLayout>(android.R.id.content)
            val view = LayoutInflater.from(activity).inflate(layoutId, content, false)
            val params = FrameLayout.LayoutParams(
                if (widthMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                if (heightMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                when (sidePattern) {
                    SidePattern.TOP, SidePattern.RESULT_TOP -> Gravity.TOP
                    SidePattern.RESULT_RIGHT, SidePattern.RIGHT -> Gravity.END or (gravity and Gravity.VERTICAL_GRAVITY_MASK)
                    else -> gravity
                })
            params.leftMargin = offsetX
            params.topMargin = offsetY
            content.addView(view, params)
            floats[key] = Shown(view, callbacks)
            callbacks.created?.invoke(true, null, view)
        }
    }

    companion object {
        private val floats = LinkedHashMap<String, Shown>()

        @JvmStatic
        fun with(activity: Activity) = Builder(activity)

        @JvmStatic
        fun getFloatView(tag: String? = null): View? = floats[tag]?.view

        @JvmStatic
        fun dismiss(tag: String? = null) {
            val shown = floats.remove(tag) ?: return
            (shown.view.parent as? ViewGroup)?.removeView(shown.view)
            shown.callbacks.removed?.invoke(shown.view)
            shown.callbacks.dismissed?.invoke()
        }

        @JvmStatic
        fun clearAllFloat() {
            for (tag in ArrayList(floats.keys)) {
                dismiss(tag)
            }
        }
    }
}
