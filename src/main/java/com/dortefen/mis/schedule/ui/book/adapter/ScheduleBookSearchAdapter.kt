/*
 * Backs the schedule book search results, which can be replaced at once or grown batch by batch.
 * Each entry picks a row layout by type: type 1 gets the public layout and any other type the
 * personal one, both served by the same holder. Binding loads the owner's portrait with Glide,
 * fills name and owner text, and configures a subscribe button. That button's visibility depends
 * on the type and on whether the owner is the current user, whose OA name is read once from
 * preferences at construction.
 */
package com.dortefen.mis.schedule.ui.book.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.model.book.ScheduleSearchBook
import com.dortefen.mis.schedule.ui.book.view.SubscribeBtn
import com.dortefen.mis.schedule.widget.CircleTransform
import com.dortefen.mobile.base.app.BaseApplication
import com.dortefen.mobile.base.common.utils.SpHelper
import de.hdodenhof.circleimageview.CircleImageView

class ScheduleBookSearchAdapter : RecyclerView.Adapter<ScheduleBookSearchAdapter.BookSearchHolder>() {
    companion object {
        /**
         * Only VIEW_TYPE_PUBLIC is compared in onCreateViewHolder, so any other value falls back
         * to the personal layout.
         */
        const val VIEW_TYPE_CONTACT = 0x1
        const val VIEW_TYPE_PUBLIC = 0x2
    }

    /**
     * Callers' lists are copied in with addAll, so later changes to them do not reach this list.
     */
    private val list: ArrayList<ScheduleSearchBook.BookBean> = arrayListOf()
    /**
     * Compared with each personal book's owner OA name to hide the subscribe button on the user's
     * own books.
     */
    var mCurrentUserOa = ""

    init {
        // Read once, so a change of user afterwards is not seen by this adapter instance.
        mCurrentUserOa = SpHelper.getInstance().getString("oaName")
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(data: ArrayList<ScheduleSearchBook.BookBean>?) {
        // A null batch changes nothing and triggers no refresh.
        if (null != data) {
            list.addAll(data)
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearData() {
        list.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (list[position].type == 1) { // 公共日历
            VIEW_TYPE_PUBLIC
        } else { // 个人日历
            VIEW_TYPE_CONTACT
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: ArrayList<ScheduleSearchBook.BookBean>?) {
        // Null empties the list, and a refresh is notified in both cases.
        list.clear()
        if (null != data) {
            list.addAll(data)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BookSearchHolder, position: Int) {
        val sb = list[position]
        holder.setData(sb)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookSearchHolder {
        val itemView: View
        // Only the layout differs between branches, so both layouts must contain every view id
        // setData looks up or binding fails.
        return if (viewType == VIEW_TYPE_PUBLIC) {
            itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.schedule_item_book_search_public, parent, false)
            BookSearchHolder(itemView)
        } else {
            itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.schedule_item_book_search, parent, false)
            BookSearchHolder(itemView)
        }
    }

    inner class BookSearchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(sb: ScheduleSearchBook.BookBean) {
            val civHeadIcon = itemView.findViewById<CircleImageView>(R.id.civ_headIcon)
            try {
                // Loads through the application context, so the request is not tied to an Activity
                // lifecycle; the placeholder shows while loading and a 10% thumbnail may appear
                // first; any exception while building the request is swallowed.
                Glide.with(BaseApplication.getAppContext())
                    .load(sb.ownerPortrait)
                    .placeholder(R.mipmap.schedule_icon_avatar)
                    .thumbnail(0.1f)
                    .fitCenter()
                    .dontAnimate()
                    .dontTransform()
                    .apply(RequestOptions.bitmapTransform(CircleTransform()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(civHeadIcon)
            } catch (e: Exception) {
            }
            itemView.findViewById<TextView>(R.id.tv_schedule_book_name).text = sb.name
            val subscribeBtn = itemView.findViewById<SubscribeBtn>(R.id.btn_schedule_book_subscribe)
            val tvBookOwner = itemView.findViewById<TextView>(R.id.tv_schedule_book_owner)
            // type 1 is a public book
            subscribeBtn.setSubType(sb.type)
            if (sb.type == 1) {
                // Public books show their description in the owner line and always offer the
                // button.
                tvBookOwner.text = sb.description
                subscribeBtn.visibility = View.VISIBLE
                // Only hasSubscribed == 1 shows as subscribed; checked state and id are set before
                // reset on each bind because holders are reused across books.
                subscribeBtn.setChecked(sb.hasSubscribed == 1)
                subscribeBtn.bookId = sb.id.toString()
                subscribeBtn.reset()
            } else {
                // E.g. real name R with OA name r gives 所属人：R(r).
                tvBookOwner.text = "所属人：" + sb.ownerRealname + "(" + sb.ownerOaName + ")"
                // Visibility is set in both branches, so a recycled holder never keeps the
                // previous row's state.
                if (mCurrentUserOa == sb.ownerOaName) {
                    subscribeBtn.visibility = View.GONE
                } else {
                    subscribeBtn.visibility = View.VISIBLE
                    subscribeBtn.setChecked(sb.hasSubscribed == 1)
                    subscribeBtn.bookId = sb.id.toString()
                    subscribeBtn.reset()
                }
            }
        }
    }
}
