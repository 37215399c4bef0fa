/*
 * Binds an array of color ints into selectable circles and shows a check mark on the circle equal
 * to the color passed at construction. The caller assigns colors and a listener before the list is
 * shown. Each row's click reports its int color and the circle's RGB string to that listener. The
 * check mark follows only the fixed constructor color, never the clicks.
 */
package com.dortefen.mis.schedule.ui.book.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.util.SafeColor
import com.dortefen.mis.schedule.widget.ColorCircle

/**
 * 日历颜色选择器
 *
 */
class ScheduleBookColorSelectorAdapter constructor(private val mContext: Context, private val checkedColor: String?) :
    RecyclerView.Adapter<ScheduleBookColorSelectorAdapter.ColorSelectorHolder>() {

    private var mOnColorClickListener: OnColorClickListener? = null
    /**
     * Must be assigned before the list is shown; the default setter makes no notify call, so a
     * later change needs one from the caller.
     */
    var colors: IntArray = intArrayOf()
    override fun getItemCount(): Int {
        return colors.size
    }

    fun setOnColorClickListener(onColorClickListener: OnColorClickListener) {
        mOnColorClickListener = onColorClickListener
    }

    override fun onBindViewHolder(holder: ColorSelectorHolder, position: Int) {
        holder.setData(colors[position])
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorSelectorHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.schedule_item_color_selector, parent, false)
        return ColorSelectorHolder(itemView)
    }

    inner class ColorSelectorHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(color: Int) {
            val colorCircle = itemView.findViewById<ColorCircle>(R.id.color_selector_item)
            val ivColorChecked: ImageView = itemView.findViewById(R.id.iv_color_checked)
            colorCircle.setColor(color)
            // The checked color is parsed again on every bind, and a match needs exact int
            // equality including alpha, so 0xFFFF0000 does not match 0x00FF0000.
            if (checkedColor != null && SafeColor.parseColor(checkedColor) == color) {
                ivColorChecked.visibility = View.VISIBLE
            } else {
                ivColorChecked.visibility = View.GONE
            }
            // click event
            itemView.setOnClickListener {
                // The listener is read at click time, so one set after binding still receives
                // clicks; with none set the tap does nothing.
                mOnColorClickListener?.onColorClick(color, colorCircle.colorRgb)
            }
        }

    }


    interface OnColorClickListener {
        fun onColorClick(color: Int, colorRgb: String)
    }
}
