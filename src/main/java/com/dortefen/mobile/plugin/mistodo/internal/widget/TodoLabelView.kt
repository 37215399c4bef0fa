package com.dortefen.mobile.plugin.mistodo.internal.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import com.google.android.material.internal.FlowLayout
import com.dortefen.mobile.plugin.mistodo.expose.model.TodoLabel
import com.dortefen.mobile.plugin.mistodo.internal.utils.hide
import com.dortefen.mobile.plugin.mistodo.internal.utils.show
import com.dortefen.mobile.plugin.mistodo.internal.utils.toDp

/**
 * FlowLayout is a restricted Material internal class, which is why this lint check is suppressed.
 */
@SuppressLint("RestrictedApi")
class TodoLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FlowLayout(context, attrs, defStyle) {
    private  val defaultDp = 8.toDp().toInt()
    val labelList = arrayListOf<TodoLabel>()
    /**
     * Holds left, top, right and bottom padding in pixels, and is read only when a chip is
     * created.
     */
    private val paddingDp = arrayListOf(defaultDp,defaultDp,defaultDp,defaultDp)
   private var mItemSpacing = 8.toDp().toInt()
    private var mRadius = 8.toDp().toInt()
    /**
     * Holds the chip views in child order, and refreshChildView binds index i to labelList[i].
     */
    private val labelViews = arrayListOf<TextView>()
    init {
        setItemSpacing(mItemSpacing)
        setLineSpacing(8.toDp().toInt())
    }

    private fun createLabelTextView(): TextView {
        val textView = TextView(context)
        textView.maxLines = 1
        textView.isSingleLine = true
        textView.setPadding(paddingDp[0], paddingDp[1], paddingDp[2], paddingDp[3])
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        addView(textView)
        labelViews.add(textView)
        return textView
    }

    private fun refreshChildView() {
        labelList.forEachIndexed { index, todoLabel ->
           val labelView =
                if (index < labelViews.size) labelViews[index] else createLabelTextView()
                // An invalid label still takes its slot, so the labels after it keep their
                // positions.
                if (todoLabel.checkValidate()) {
                    setLabelData(labelView, todoLabel)
                }else{
                    labelView.hide()
                }
        }
        // Hide leftover views beyond the current label count
        if (labelList.size < labelViews.size) {
            labelViews.forEachIndexed { index, textView ->
                if (index >= labelList.size) {
                    textView.hide()
                }
            }
        }
    }

    private fun setLabelData(labelView: TextView, todoLabel: TodoLabel) {
        labelView.show()
        labelView.text = todoLabel.name
        labelView.setTextColor(todoLabel.getTextColor())
        // Each bind makes a new drawable, so every chip gets its own background color with the
        // current mRadius.
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.cornerRadius = mRadius.toFloat()
        gradientDrawable.setColor(todoLabel.getBGColor())
        labelView.background = gradientDrawable
    }

    fun setLabelList(list: List<TodoLabel>?):Boolean {
        // Null or empty input hides the whole view and leaves labelList and the existing chips
        // unchanged.
        if (list == null||list.isEmpty()) {
            this.hide()
            return false
        }
        this.show()
        labelList.clear()
        labelList.addAll(list)
        refreshChildView()
        return true
    }

    fun setLine(spacing: Int) {
        setLineSpacing(spacing)
    }

    fun setMItemSpacing(mItemSpacing: Int) {
        this.mItemSpacing = mItemSpacing
        setItemSpacing(mItemSpacing)
    }

    fun setMRadius(mRadius: Int) {
        this.mRadius = mRadius
    }
    fun setPaddingDp(left: Int,top: Int,right: Int,bottom: Int){
        paddingDp[0] = left
        paddingDp[1] = top
        paddingDp[2] = right
        paddingDp[3] = bottom
    }

}
