/*
 * A vertical LinearLayout that, after each measure pass, removes children once their summed
 * heights pass a cap. Heights are turned from pixels to dp and summed with 8 extra per child, then
 * compared against maxHeight.
 */
package com.dortefen.mobile.imkit.chat.widget.dynamiccard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.dortefen.mobile.base.common.utils.SizeUtils

class AddViewLinearLayout : LinearLayout {

    /**
     * The cap in dp, because the sum in onMeasure is built from px2dp values.
     */
    var maxHeight = 230f;

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun addViewInLayout(child: View?, index: Int, params: ViewGroup.LayoutParams?): Boolean {
        return super.addViewInLayout(child, index, params)
    }

    /**
     * The running total h never shrinks, so once one child overflows, every later child is removed
     * too. With 100 dp children and a cap of 230, the totals are 108, 216 and 324, so the third
     * child and all after it go.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var h = 0
        var i = 0
        while (i < childCount) {
            val child = getChildAt(i)
            if (child != null) {
                h += 8
                h+= SizeUtils.px2dp(context, child.measuredHeight.toFloat())

                if (h > maxHeight) {
                    this.removeView(child)
                    // removeView shifts the next child into index i, so this undoes the coming i++
                    // to check that child next.
                    i--
                }
            }
            i++
        }
    }
}
