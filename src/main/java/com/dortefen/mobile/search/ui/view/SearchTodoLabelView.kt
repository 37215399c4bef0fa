package com.dortefen.mobile.search.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.google.android.material.internal.FlowLayout
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.search.screen.bean.TodoSearchLabelBean

@SuppressLint("RestrictedApi")
class SearchTodoLabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FlowLayout(context, attrs,defStyleAttr) {
    var labelList = arrayListOf<TodoSearchLabelBean>()
        private set
    private val labelViews = arrayListOf<TextView>()
    /**
     * For a null or empty list it hides the whole view, leaves the old labels and child views as
     * they were, and returns false. Otherwise it replaces labelList and returns true.
     */
    fun setLabelList(list: List<TodoSearchLabelBean>?):Boolean {
        if (list == null || list.isEmpty()) {
            visibility = View.GONE
            return false
        }
        visibility = View.VISIBLE
        labelList.clear()
        labelList.addAll(list)
        refreshChildView()
        return true
    }
    /**
     * Default padding is 8dp on every side, converted to pixels and truncated to whole pixels.
     */
    private var defaultDp = 8.toDp().toInt()

    private var paddingDp = arrayListOf(defaultDp, defaultDp, defaultDp, defaultDp)

    private var mItemSpacing = 4.toDp().toInt()
    /**
     * The value is used unconverted, as pixels, for FlowLayout's item spacing.
     */
    fun setMItemSpacing(itemSpacingDp: Int) {
        mItemSpacing = itemSpacingDp
        itemSpacing = mItemSpacing
    }

    private var mRadius = 8.toDp().toInt()
    /**
     * Read in setLabelData, so a new radius shows only after the next setLabelList. The value is
     * used as pixels.
     */
    fun setMRadius(radiusDp: Int) {
        mRadius = radiusDp
    }

    init {
        // Property initializers above run first, so mItemSpacing already holds its 4dp pixel value
        // here.
        itemSpacing = mItemSpacing
        lineSpacing = 8.toDp().toInt()
    }

    fun setLine(lineSpacingDp: Int) {
        lineSpacing = lineSpacingDp
    }

    /**
     * Inside this class this member extension takes precedence over the top-level Int.toDp. On a
     * screen with density 2.0, 8 becomes 16f.
     */
    fun Int.toDp(): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(),
            BaseApplication.getAppContext().resources.displayMetrics)
    }

    private fun createLabelTextView(): TextView {
        val textView = TextView(context)
        textView.maxLines = 1
        textView.isSingleLine = true
        textView.setPadding(paddingDp[0], paddingDp[1], paddingDp[2], paddingDp[3])
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13F)

        // The TextView is added to the layout and to labelViews in one step, so labelViews keeps
        // the same order as the labels in refreshChildView.
        addView(textView)
        labelViews.add(textView)
        return textView
    }

    // 设置内部padding
    fun setPaddingDp() {
        // Sets padding to 6dp horizontally and 2dp vertically. Only TextViews created after this
        // call pick it up.
        paddingDp[0] = 6.toDp().toInt()
        paddingDp[1] = 2.toDp().toInt()
        paddingDp[2] = 6.toDp().toInt()
        paddingDp[3] = 2.toDp().toInt()
    }

    private fun refreshChildView() {
        // With 5 existing views and 3 labels, views 0 to 2 are refilled or hidden by
        // checkValidate, and views 3 and 4 are hidden. With 7 labels, two new views are created.
        for ((index, label) in labelList.withIndex()) {
            val labelView = if (index < labelViews.size) {
                labelViews[index]
            } else {
                createLabelTextView()
            }
            if (label.checkValidate()) {
                setLabelData(labelView, label)
            } else {
                labelView.visibility = View.GONE
            }
        }
        if (labelList.size < labelViews.size) {
            for ((index, labelView) in labelViews.withIndex()) {
                if (index >= labelList.size) {
                    labelView.visibility = View.GONE
                }
            }
        }
    }

    private fun setLabelData(label: TextView, todoSearchLabelBean: TodoSearchLabelBean) {
        label.visibility = View.VISIBLE
        label.text = todoSearchLabelBean.text
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so color
        // and bkgColor must be valid color strings such as #RRGGBB.
        label.setTextColor(Color.parseColor(todoSearchLabelBean.color))
        // A new drawable is built for each fill, so every label gets its own background color and
        // the current radius.
        val bgDrawable = GradientDrawable()
        bgDrawable.shape = GradientDrawable.RECTANGLE
        bgDrawable.cornerRadius = mRadius.toFloat()
        bgDrawable.setColor(Color.parseColor(todoSearchLabelBean.bkgColor))
        label.background = bgDrawable
    }
}
