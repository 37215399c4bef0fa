/*
 * Lists members with a checkbox and keeps a count of how many are selected, capped at 500. Row
 * taps go through one shared listener, which updates the item's selected flag and the count;
 * getSelectedList then reads those flags. setPersonList counts the incoming selected flags again
 * so the count starts in step with the data. Rows flagged isMe hide their checkbox, and tapping
 * them changes nothing.
 */
package com.dortefen.mis.schedule.ui.show.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.model.OtherPersonBean
import com.dortefen.mis.schedule.widget.CircleTransform
import com.dortefen.mobile.base.app.BaseApplication

import java.util.ArrayList

class SelectPersonAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val list = arrayListOf<OtherPersonBean>()
    /**
     * Counts the selected entries; the listener and setPersonList keep it in step with the
     * selected flags.
     */
    private var size = 0
    val listener = object : OnCheckedChangeListener {
        override fun onCheckedChange(position: Int, isSelected: Boolean) {
            if (isSelected) {
                // Checks before incrementing: a tap with 499 selected is allowed and makes 500,
                // and a tap with 500 selected is refused.
                if (size < 500) {
                    size++
                } else {
                    // Rebinds the row from its unchanged selected flag; the return leaves the flag
                    // as it was.
                    notifyItemChanged(position)
                    Toast.makeText(BaseApplication.getAppContext(), "最多可同时查看500人", Toast.LENGTH_SHORT).show()
                    return
                }
            } else {
                size--
            }
            // Writes to the item object itself, which is the same object held in the list given to
            // setPersonList, so the caller sees the change.
            list[position].selected = isSelected
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Returns a new list in adapter order that holds the same item objects.
     */
    fun getSelectedList(): ArrayList<OtherPersonBean> {
        val newList = arrayListOf<OtherPersonBean>()
        for (item in list) {
            if (item.selected) {
                newList.add(item)
            }
        }
        return newList
    }

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only this holder type.
        val viewHolder = vh as ViewHolder
        val item = list[position]
        // The listener and position are set again on every bind because holders are recycled; a
        // click reports the position last bound.
        viewHolder.setPersonIcon(item.portraitUrl).setPersonName(item.realName).setSelected(item.selected)
                .setListener(listener).setPosition(position).setMe(item.isMe)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.schedule_item_select_person, parent, false)
        return ViewHolder(view)
    }

    fun setPersonList(list: ArrayList<OtherPersonBean>) {
        // Counts the selections again from the incoming flags, so preselected items count toward
        // the 500 limit.
        size = 0
        for (item in list) {
            if (item.selected) size++
        }
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val personChecked: AppCompatCheckBox = itemView.findViewById(R.id.personChecked)
        private val icon: ImageView = itemView.findViewById(R.id.personIcon)
        private val personName: TextView = itemView.findViewById(R.id.personName)
        private val root: LinearLayout = itemView.findViewById(R.id.itemRoot)
        /**
         * Holds the adapter position of the item bound last, which a click reports.
         */
        private var position: Int = 0
        fun setPersonIcon(personIcon: String): ViewHolder {
            Glide.with(itemView.context)
                    .load(personIcon)
                    .apply(RequestOptions.bitmapTransform(CircleTransform()))
                    .placeholder(R.drawable.schedule_dialog_cancel)
                    .error(R.drawable.schedule_dialog_cancel)
                    .into(icon)
            return this
        }

        fun setPersonName(personName: String): ViewHolder {
            this.personName.text = personName
            return this
        }

        private var listener: OnCheckedChangeListener? = null


        fun setSelected(isSelected: Boolean): ViewHolder {
            personChecked.isChecked = isSelected
            return this
        }

        fun setMe(isMe: Boolean): ViewHolder {
            // A hidden checkbox also turns off toggling, because the click handler checks its
            // visibility.
            personChecked.visibility = if (isMe) View.GONE else View.VISIBLE
            return this
        }

        fun setListener(listener: OnCheckedChangeListener): ViewHolder {
            this.listener = listener
            return this
        }

        fun setPosition(position: Int): ViewHolder {
            this.position = position
            return this
        }

        init {
            // The whole row is the tap target; the listener receives the new state before the
            // checkbox is flipped.
            root.setOnClickListener {
                if (personChecked.visibility == View.VISIBLE) {
                    listener?.onCheckedChange(position, !personChecked.isChecked)
                    personChecked.isChecked = !personChecked.isChecked
                }
            }
        }
    }

    /**
     * Reports a requested selection change for the row at position.
     */
    interface OnCheckedChangeListener {
        fun onCheckedChange(position: Int, isSelected: Boolean)
    }
}
