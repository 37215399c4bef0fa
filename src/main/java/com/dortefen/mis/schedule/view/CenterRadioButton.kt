/*
 * Radio button that centres its left drawable and its text as one group. It shifts the canvas to
 * the right before the normal drawing runs.
 */
package com.dortefen.mis.schedule.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton

class CenterRadioButton: AppCompatRadioButton {
    constructor(context: Context?) : super(context){

    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ){
    }

    override fun onDraw(canvas: Canvas?) {
        // compoundDrawables are ordered left, top, right, bottom, so index 0 is the left drawable;
        // with no left drawable the button draws without any shift.
        val drawable = if (compoundDrawables.isNotEmpty()) compoundDrawables[0] else null
        drawable?.let {
            val textWidth = paint.measureText(text.toString())
            val drawablePadding = compoundDrawablePadding
            val drawableWidth = drawable.intrinsicWidth
            val bodyWidth = textWidth + drawableWidth + drawablePadding
            // Example: width 300, text 100, drawable 40 and padding 10 give a body of 150, so the
            // canvas moves right by (300 - 150) / 2 = 75 px.
            canvas?.translate((width -bodyWidth)/2, 0f)
        }
        super.onDraw(canvas)
    }
}
