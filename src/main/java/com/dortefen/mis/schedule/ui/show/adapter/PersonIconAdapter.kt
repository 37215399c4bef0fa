/*
 * Shows a row of member avatars and names, where each item gets a width and side margins set by
 * the caller. The width and margin are stored and applied only when a row is bound, so set them
 * before setPersonList to have every row pick them up. setPersonList copies the entries into the
 * adapter's own list and refreshes all rows.
 */
package com.dortefen.mis.schedule.ui.show.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.model.OtherPersonBean
import com.dortefen.mis.schedule.widget.CircleTransform

import java.util.ArrayList

class PersonIconAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Applied as the item layout's width on each bind; it defaults to 0 until set.
     */
    private var itemWidth = 0
    private var margin = 0
    private val list = arrayListOf<OtherPersonBean>()

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is ViewHolder) {
            val item = list[position]
            viewHolder.setLayoutWidth(itemWidth, margin).setPersonIcon(item.portraitUrl).setPersonName(item.realName)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.schedule_item_person, parent, false)
        return ViewHolder(view)
    }

    /**
     * Doesn't trigger a rebind, so rows bound already keep their old width.
     */
    fun setItemWidth(itemWidth: Int) {
        this.itemWidth = itemWidth
    }


    fun setMargin(margin: Int) {
        this.margin = margin
    }

    /**
     * Copies the references into the adapter's own list, so later changes to the caller's list are
     * not shown; an empty argument clears the rows.
     */
    fun setPersonList(list: ArrayList<OtherPersonBean>) {
        this.list.clear()
        if (list.isNotEmpty()) {
            this.list.addAll(list)
        }
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Replaces the layout params on every bind, so a recycled row takes the current values; a
         * width of 100 with margin 8 takes up 116 across.
         */
        fun setLayoutWidth(itemWidth: Int, margin: Int): ViewHolder {
            val layout: LinearLayout = itemView.findViewById(R.id.person_layout)
            val layoutParams = LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(margin, 0, margin, 0)
            layout.layoutParams = layoutParams
            return this
        }

        fun setPersonIcon(personIcon: String): ViewHolder {
            val icon: ImageView = itemView.findViewById(R.id.personIcon)
            // Loads the portrait cropped to a circle, and uses the same drawable while loading and
            // on failure.
            Glide.with(itemView.context)
                    .load(personIcon)
                    .apply(RequestOptions.bitmapTransform(CircleTransform()))
                    .placeholder(R.drawable.schedule_dialog_cancel)
                    .error(R.drawable.schedule_dialog_cancel)
                    .into(icon)
            return this
        }

        fun setPersonName(personName: String): ViewHolder {
            val name: TextView = itemView.findViewById(R.id.personName)
            name.text = personName
            return this
        }
    }
}
