/*
 * Shows schedule attendees in a RecyclerView, one row per AttendeeBean, with an avatar, name,
 * acceptance mark and owner label. setAttendeeList replaces the whole backing list and refreshes
 * every row. onBindViewHolder then fills each row by chaining the holder's setters, each of which
 * returns the holder itself. There is only one view type, so every holder is an
 * AttendeeIconHolder.
 */
package com.dortefen.mis.schedule.ui.attendee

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
import com.dortefen.mobile.base.common.utils.SpHelper

class AttendeeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter keeps its own list and copies the caller's items into it. Later changes to the
     * caller's list do not appear until setAttendeeList is called again.
     */
    private var list = arrayListOf<AttendeeBean>()

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = list[position]
        // This cast holds because onCreateViewHolder only ever creates AttendeeIconHolder.
        val holderView = holder as AttendeeAdapter.AttendeeIconHolder
        holderView
                .setAttendeeIcon(bean.userPortrait)
                .setAttendeeStatus(bean.acceptResult)
                .setAttendeeName(bean.userRealName)
                .setIsOwner(bean.userRole)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.schedule_item_attendee, parent, false)
        return AttendeeAdapter.AttendeeIconHolder(view)
    }

    fun setAttendeeList(list: ArrayList<AttendeeBean>) {
        // The list is cleared before copying, so passing an empty list empties the view.
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    class AttendeeIconHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val mCurrentUserOa: String? = SpHelper.getInstance().getString("oaName")

        fun setAttendeeIcon(url: String): AttendeeIconHolder {
            val ivIcon = itemView.findViewById<ImageView>(R.id.attendee_header)
            // Glide shows the cancel drawable while the image loads and again if loading fails. It
            // then applies CircleTransform as a bitmap transform to the loaded image.
            Glide.with(itemView.context)
                    .load(url)
                    .placeholder(R.drawable.schedule_dialog_cancel)
                    .error(R.drawable.schedule_dialog_cancel)
                    .apply(RequestOptions.bitmapTransform(CircleTransform()))
                    .into(ivIcon)
            return this
        }

        fun setAttendeeName(name: String): AttendeeIconHolder {
            itemView.findViewById<TextView>(R.id.attendee_name).setText(name)
            return this
        }

        /**
         * 接受状态
         * 1:接受 3:拒绝，其余不显示
         */

        fun setAttendeeStatus(s: Int): AttendeeIconHolder {
            val status = itemView.findViewById<ImageView>(R.id.attendee_status)
            // Visibility is set back to VISIBLE first because holders are recycled, and a row
            // hidden for an earlier status must show again. For example, status 2 hides the icon,
            // while status 1 shows the accept image.
            status.visibility = View.VISIBLE
            when (s) {
                1 -> status.setImageResource(R.mipmap.schedule_detail_accept_checked)
                3 -> status.setImageResource(R.mipmap.schedule_detail_reject_checked)
                else -> status.visibility = View.GONE
            }
            return this
        }

        fun setIsOwner(userRole: Int): AttendeeIconHolder {
            // Only role 1 shows the owner label. Setting visibility in both branches stops a
            // recycled row from keeping the label of an earlier row.
            itemView.findViewById<TextView>(R.id.schedule_owner).visibility = if (userRole == 1) View.VISIBLE else View.GONE
            return this
        }


    }
}
