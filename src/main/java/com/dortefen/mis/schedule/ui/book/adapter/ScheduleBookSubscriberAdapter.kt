/*
 * Shows a list of book participants as rows with avatar, real name and role label, and opens a
 * member-management route when an editable row is tapped. setDatas copies the given participants
 * into the adapter's own list and redraws every row, and onBindViewHolder then pushes each field
 * into the single holder type. When a row is clicked, the holder reads its participant back from
 * that same list by adapter position. A row shows an arrow and reacts to taps only when its
 * integer edit authority is 2.
 */
package com.dortefen.mis.schedule.ui.book.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dortefen.mis.schedule.R
import com.dortefen.mis.schedule.model.BookParticipantRoleEnum
import com.dortefen.mis.schedule.model.book.BookParticipant
import com.dortefen.mis.schedule.util.RxView
import com.dortefen.mobile.base.common.utils.SizeUtils
import com.dortefen.mobile.middle.mis.base.route.Router

import de.hdodenhof.circleimageview.CircleImageView

class ScheduleBookSubscriberAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mCurrentRole: Int = 0
    private var list: ArrayList<BookParticipant> = ArrayList()

    init {
        mCurrentRole = BookParticipantRoleEnum.SUBSCRIBER.value
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast to BookSubscriberHolder holds because onCreateViewHolder creates only that
        // holder, whatever the view type.
        val participant = list[position]

        (holder as BookSubscriberHolder).setHead(participant.userPortrait)
        holder.setName(participant.userRealName)
        holder.setRole(BookParticipantRoleEnum.getDescByValue(participant.userRole))
        // Every row gets a listener; onClick itself ignores rows whose edit authority is not 2.
        holder.setClickListener()
        holder.setEditAuthority(participant.intEditAuthority)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.schedule_item_book_edit_subscriber, parent, false)
        return BookSubscriberHolder(view)

    }

    fun setCurrentRole(currentRole: Int) {
        mCurrentRole = currentRole
    }

    /**
     * A null argument leaves the list empty. Otherwise the elements are copied in, so later
     * changes to the caller's list are not seen until setDatas runs again.
     */
    fun setDatas(datas: ArrayList<BookParticipant>?) {
        list.clear()
        if (datas != null) {
            list.addAll(datas)
        }

        notifyDataSetChanged()
    }

    inner class BookSubscriberHolder(itemView: View) : RecyclerView.ViewHolder(itemView), RxView.Action1<View> {

        fun setClickListener() {

            RxView.setOnClickListeners(this, itemView)
        }

        fun setEditAuthority(editAuthority: Int) {
            val tvRole = itemView.findViewById<TextView>(R.id.tv_schedule_subscriber_role)
            // Value 2 shows the right arrow and sets the role text's right padding to 8dp to sit
            // beside it. Any other value hides the arrow and uses 16dp.
            if (editAuthority == 2) {
                itemView.findViewById<View>(R.id.iv_arrow_subscriber_right).visibility = View.VISIBLE
                tvRole.setPadding(0, 0, SizeUtils.dp2px(itemView.context, 8f), 0)
            } else {
                itemView.findViewById<View>(R.id.iv_arrow_subscriber_right).visibility = View.GONE
                tvRole.setPadding(0, 0, SizeUtils.dp2px(itemView.context, 16f), 0)
            }
        }

        fun setHead(imgUrl: String) {
            val iv = itemView.findViewById<CircleImageView>(R.id.civ_headIcon)

            // Shows the avatar placeholder until the image arrives and first loads a thumbnail at
            // one tenth of full size. It skips the crossfade and any transform, and caches both
            // the source and the resized image on disk.
            Glide.with(itemView.context)
                    .load(imgUrl)
                    .placeholder(R.mipmap.schedule_icon_avatar)
                    .thumbnail(0.1f)
                    .fitCenter()
                    .dontAnimate()
                    .dontTransform()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(iv)
        }

        fun setName(name: String) {

            val tv = itemView.findViewById<TextView>(R.id.tv_schedule_subscriber_name)

            tv.text = name
        }

        fun setRole(role: String) {
            val tv = itemView.findViewById<TextView>(R.id.tv_schedule_subscriber_role)

            tv.text = role

        }

        override fun onClick(v: View?) {
            // The participant is looked up by adapterPosition in the adapter's list, so it matches
            // the row as bound now. Only edit authority 2 routes to the manage screen, passing the
            // participant under "bokParticipant" with request code 4099.
            val participant = list[adapterPosition]
            if (participant.intEditAuthority == 2) {
                Router.build("mis://schedule/book/member/manage")
                        .with("bokParticipant", participant)
                        .requestCode(4099)
                        .go(mContext)
            }
        }
    }
}
