/*
 * Shows schedule attendees in a RecyclerView as avatar tiles, and draws any entry whose userRole
 * is 3 as a "more" tile instead. getItemViewType picks the holder type for each item.
 * onCreateViewHolder inflates the same layout for both types and wraps it in the matching holder.
 * onBindViewHolder then fills the holder through chained setters that each return the holder
 * itself. Both holder types report clicks, with the bound position, to the single listener set by
 * setOnItemClick, and setAttendeeList replaces the whole list and redraws everything.
 */
package com.dortefen.mis.schedule.ui.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.model.AttendeeBean
import com.dortefen.mis.schedule.widget.CircleTransform

class AttendeeIconAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val ATTENDEE = 1
        const val MORE = 2
    }

    /**
     * Holders capture this value when bound, so a listener set later reaches only rows bound after
     * that.
     */
    private var listener: OnItemClickListener? = null

    /**
     * This list is separate from the caller's list: setAttendeeList copies the elements in, so
     * later changes to the caller's list do not show until it is set again.
     */
    private var list: ArrayList<AttendeeBean> = ArrayList()

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // userRole 为 3 时显示“更多”按钮
        return if (list[position].userRole == 3) MORE else ATTENDEE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = list[position]
        if (holder is AttendeeIconHolder) {
            // The click lambda reads the position field at click time, so setPosition and
            // setOnclick may run in either order.
            holder.setAttendeeIcon(item.userPortrait)
                .setAttendeeName(item.userRealName)
                .setAcceptStatus(item.acceptResult)
                .setPosition(position)
                .setOnclick(listener)
        } else if (holder is MoreViewHolder) {
            holder.setOnclick(listener)
                .setPosition(position)
                .setMore()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val mView = LayoutInflater.from(parent.context).inflate(R.layout.schedule_item_attendee_icon, parent, false)
        // Any view type other than ATTENDEE, which here can only be MORE, gets a MoreViewHolder.
        return if (viewType == ATTENDEE) {
            AttendeeIconHolder(mView)
        } else {
            MoreViewHolder(mView)
        }
    }

    fun setAttendeeList(list: ArrayList<AttendeeBean>) {
        this.list.clear()
        this.list.addAll(list)
        // notifyDataSetChanged redraws every row, since no diff is computed.
        notifyDataSetChanged()
    }

    fun setOnItemClick(l: OnItemClickListener) {
        this.listener = l
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * 参与人
     */
    class AttendeeIconHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var position: Int = 0
        fun setAttendeeIcon(url: String): AttendeeIconHolder {
            val icon = itemView.findViewById<ImageView>(R.id.attendee_icon)
            // Glide loads the url into the avatar with no fade, showing the same drawable while
            // loading and on failure.
            Glide
                .with(itemView.context)
                .load(url)
                .placeholder(R.drawable.schedule_dialog_cancel)
                .error(R.drawable.schedule_dialog_cancel)
                .dontAnimate()
                .into(icon)
            return this
        }

        fun setAttendeeName(name: String): AttendeeIconHolder {
            val nameT = itemView.findViewById<TextView>(R.id.attendee_name)
            nameT.text = name
            return this
        }

        fun setAcceptStatus(accept: Int): AttendeeIconHolder {
            val iconS = itemView.findViewById<ImageView>(R.id.attendee_status)
            // Visibility is reset to VISIBLE first because a recycled view may still be GONE from
            // an earlier bind; only 1 and 3 show a badge, so for example 2 hides it.
            iconS.visibility = View.VISIBLE
            when (accept) {
                1 -> iconS.setImageResource(R.mipmap.schedule_detail_accept_checked)
                3 -> iconS.setImageResource(R.mipmap.schedule_detail_reject_checked)
                else -> iconS.visibility = View.GONE
            }
            return this
        }

        fun setOnclick(l: OnItemClickListener?): AttendeeIconHolder {
            itemView.setOnClickListener {
                l?.onItemClick(position)
            }
            return this
        }

        fun setPosition(position: Int): AttendeeIconHolder {
            this.position = position
            return this
        }
    }

    /**
     * 更多按钮
     */
    class MoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var position: Int = 0

        fun setOnclick(l: OnItemClickListener?): MoreViewHolder {
            itemView.setOnClickListener {
                l?.onItemClick(position)
            }
            return this
        }

        fun setPosition(position: Int): MoreViewHolder {
            this.position = position
            return this
        }

        fun setMore(): MoreViewHolder {
            val iconS = itemView.findViewById<View>(R.id.attendee_status)
            val icon = itemView.findViewById<ImageView>(R.id.attendee_icon)
            val name = itemView.findViewById<TextView>(R.id.attendee_name)
            // The more icon is cropped to a circle by CircleTransform, its name text comes from a
            // string resource, and the status badge is hidden.
            Glide
                .with(itemView.context)
                .load(R.mipmap.schedule_icon_more)
                .apply(
                    RequestOptions
                        .bitmapTransform(
                            CircleTransform()
                        )
                )
                .placeholder(R.drawable.schedule_dialog_cancel)
                .error(R.drawable.schedule_dialog_cancel)
                .into(icon)
            name.setText(R.string.schedule_detail_more)
            iconS.visibility = View.GONE
            return this
        }
    }
}
