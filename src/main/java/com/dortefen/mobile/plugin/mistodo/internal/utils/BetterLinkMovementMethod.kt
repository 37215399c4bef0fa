package com.dortefen.mobile.plugin.mistodo.internal.utils

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.MotionEvent
import android.widget.TextView

/**
 * Link handling of the comment and description texts: linkify marks the links of a TextView and
 * a tap on one goes to the OnLinkClickListener first; when it returns false the link opens as
 * usual.
 */
class BetterLinkMovementMethod : LinkMovementMethod() {

    fun interface OnLinkClickListener {
        fun onClick(textView: TextView?, url: String?): Boolean
    }

    private var onLinkClickListener: OnLinkClickListener? = null

    fun setOnLinkClickListener(listener: OnLinkClickListener): BetterLinkMovementMethod {
        onLinkClickListener = listener
        return this
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val layout = widget.layout ?: return super.onTouchEvent(widget, buffer, event)
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
            val span = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
            if (span != null && onLinkClickListener?.onClick(widget, span.url) == true) {
                return true
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {
        /** Marks the links of [mask] (Linkify's bits) in [textView] and handles their taps. */
        @JvmStatic
        fun linkify(mask: Int, textView: TextView): BetterLinkMovementMethod {
            val method = BetterLinkMovementMethod()
            Linkify.addLinks(textView, mask)
            textView.movementMethod = method
            return method
        }
    }
}
