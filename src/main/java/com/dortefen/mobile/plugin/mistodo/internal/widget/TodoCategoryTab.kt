package com.dortefen.mobile.plugin.mistodo.internal.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.google.android.flexbox.FlexboxLayout
import com.dortefen.mobile.plugin.mistodo.R
import com.dortefen.mobile.plugin.mistodo.internal.utils.TodoReport
import kotlinx.android.synthetic.main.todo_main_layout_category.view.*

/**
 * 指派的 Tab 切换器
 */
class TodoCategoryTab @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlexboxLayout(context, attrs, defStyleAttr) {

    private val TAG = TodoCategoryTab::class.java.name

    // Receives the index of the chosen tab, using the same 0 to 4 numbering as toTabPosition and
    // the click handlers.
    interface TabSelectListener {
        fun onTabSelect(tabPosition: Int)
    }

    // Optional callback. When it is null, taps and changeTab still restyle the tabs but nobody is
    // told of the change.
    var tabSelectListener: TabSelectListener? = null

    // Inflation has to come first, because the synthetic text_* accessors in initView look up the
    // children that inflate attaches to this layout.
    init {
        inflate(context, R.layout.todo_main_layout_category, this)
        initView()
    }

    private fun initView() {
        // Each handler restyles first, then notifies the listener, then reports. The index given
        // here must match the branch in toTabPosition that styles the same view.
        text_unfinished.setOnClickListener { toTabPosition(0);tabSelectListener?.onTabSelect(0);TodoReport.category("ongoing") }
        text_wait_ido.setOnClickListener {   toTabPosition(1);tabSelectListener?.onTabSelect(1);TodoReport.category("received") }
        text_i_distribute.setOnClickListener {  toTabPosition(2);tabSelectListener?.onTabSelect(2);TodoReport.category("assigned") }
        text_i_follow.setOnClickListener {  toTabPosition(3);tabSelectListener?.onTabSelect(3);TodoReport.category("following") }
        text_finished.setOnClickListener {  toTabPosition(4);tabSelectListener?.onTabSelect(4);TodoReport.category("completed") }
    }

    fun changeTab(position: Int) {
        toTabPosition(position)
        tabSelectListener?.onTabSelect(position)
    }

    // Only changes the styling. An index outside 0 to 4 matches no branch, so the current
    // highlight stays as it is.
    fun toTabPosition(position: Int) {
        when (position) {
            0 -> {
                changeTabBg(text_unfinished)
            }
            1 -> {
                changeTabBg(text_wait_ido)
            }
            2 -> {
                changeTabBg(text_i_distribute)
            }
            3 -> {
                changeTabBg(text_i_follow)
            }
            4 -> {
                changeTabBg(text_finished)
            }
        }
    }

    private fun changeTabBg(view: View) {

        if (view.id == text_unfinished.id)
        {
            text_unfinished.background = resources.getDrawable(R.drawable.todo_main_category_bg_select,null)
            text_unfinished.setTextColor(context.resources.getColor(R.color.todo_FF5319))
            text_unfinished.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }else
        {
            text_unfinished.background = resources.getDrawable(R.drawable.todo_main_category_bg_unselect,null)
            text_unfinished.setTextColor(context.resources.getColor(R.color.todo_666666))
            text_unfinished.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }

        if (view.id == text_wait_ido.id)
        {
            text_wait_ido.background = resources.getDrawable(R.drawable.todo_main_category_bg_select,null)
            text_wait_ido.setTextColor(context.resources.getColor(R.color.todo_FF5319))
            text_wait_ido.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }else
        {
            text_wait_ido.background = resources.getDrawable(R.drawable.todo_main_category_bg_unselect,null)
            text_wait_ido.setTextColor(context.resources.getColor(R.color.todo_666666))
            text_wait_ido.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)

        }

        if (view.id == text_i_distribute.id)
        {
            text_i_distribute.background = resources.getDrawable(R.drawable.todo_main_category_bg_select,null)
            text_i_distribute.setTextColor(context.resources.getColor(R.color.todo_FF5319))
            text_i_distribute.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }else
        {
            text_i_distribute.background = resources.getDrawable(R.drawable.todo_main_category_bg_unselect,null)
            text_i_distribute.setTextColor(context.resources.getColor(R.color.todo_666666))
            text_i_distribute.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }

        if (view.id == text_i_follow.id)
        {
            text_i_follow.background = resources.getDrawable(R.drawable.todo_main_category_bg_select,null)
            text_i_follow.setTextColor(context.resources.getColor(R.color.todo_FF5319))
            text_i_follow.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }else
        {
            text_i_follow.background = resources.getDrawable(R.drawable.todo_main_category_bg_unselect,null)
            text_i_follow.setTextColor(context.resources.getColor(R.color.todo_666666))
            text_i_follow.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }

        if (view.id == text_finished.id)
        {
            text_finished.background = resources.getDrawable(R.drawable.todo_main_category_bg_select,null)
            text_finished.setTextColor(context.resources.getColor(R.color.todo_FF5319))
            text_finished.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }else
        {
            text_finished.background = resources.getDrawable(R.drawable.todo_main_category_bg_unselect,null)
            text_finished.setTextColor(context.resources.getColor(R.color.todo_666666))
            text_finished.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    /**
     * 刷新进行中的的数量
     **/
    fun changeUnfinishedText(num: Int) {
        // For example, num = 3 gives the label followed by " 3". Zero or a negative value shows
        // the bare label, which clears an old count.
        if (num > 0) {
            text_unfinished.text = resources.getString(R.string.todo_main_unfinished) + " ${num}"
        } else {
            text_unfinished.text = resources.getString(R.string.todo_main_unfinished)
        }
    }

    /**
     *刷新待我处理的数量
     *
     */
    fun changeWaitIdo(num: Int) {
        // Same rule as the unfinished tab: the count is added only when it is above zero.
        if (num > 0) {
            text_wait_ido.text = resources.getString(R.string.todo_main_wait_ido) + " ${num}"
        } else {
            text_wait_ido.text = resources.getString(R.string.todo_main_wait_ido)
        }
    }

    /**
     *刷新我指派的数量
     *
     */
    fun changeIDistribute(num: Int) {
        // A positive count is added after the label. Otherwise the plain label is shown.
        if (num > 0) {
            text_i_distribute.text =
                resources.getString(R.string.todo_main_my_distribute) + " ${num}"
        } else {
            text_i_distribute.text = resources.getString(R.string.todo_main_my_distribute)
        }
    }

    /**
     *刷新我关注的数量
     * */
    fun changeIFollow(num: Int) {
        // A count of zero or less leaves just the label text.
        if (num > 0) {
            text_i_follow.text = resources.getString(R.string.todo_main_my_follow) + " ${num}"
        } else {
            text_i_follow.text = resources.getString(R.string.todo_main_my_follow)
        }
    }


    /**
     *刷新已完成数量
     * */
    fun changeFinished(num: Int) {
        // A positive count is added after a space. Otherwise only the label is shown.
        if (num > 0) {
            text_finished.text = resources.getString(R.string.todo_main_finished) + " ${num}"
        } else {
            text_finished.text = resources.getString(R.string.todo_main_finished)
        }
    }
}
