/*
 * Lists here ask their parent, and through it every ancestor, not to steal touch events, so nested
 * scrolling containers leave gestures to the list.
 */
package com.dortefen.mobile.search.screen.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class CustomRecyclerView : RecyclerView {
    /**
     * Both shorter constructors chain to the three-argument one with defStyleAttr 0.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
        defStyleAttr
    )

    // Keep the parent from intercepting touch events meant for this list
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // This runs for every event, including ACTION_DOWN, which re-sets the flag at the start of
        // each gesture after the parent clears it.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
}
