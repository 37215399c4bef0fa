/*
 * Lists the users chosen for confirmation, each as a portrait and a name in a RecyclerView.
 * setContactList copies the given list and redraws every row. Each holder keeps the position it
 * was last bound to and passes that position to the listener when its row is tapped.
 */
package com.dortefen.mobile.imkit.chat.urgent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imkit.chat.widget.swipeRecyclerView.OnRecyclerViewItemClickListener
import com.dortefen.mobile.imlib.model.user.IMUser

/**
 * 确认发送人员 adapter
 */
class UrgentConfirmAdapter : RecyclerView.Adapter<UrgentConfirmAdapter.ViewHolder?>() {

    private val mList = arrayListOf<IMUser>()
    private var mListener: OnRecyclerViewItemClickListener? = null

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * A null list leaves the adapter empty; the caller's list is copied, so later changes to it
     * are not shown.
     */
    fun setContactList(list: List<IMUser>?) {
        mList.clear()
        list?.let { mList.addAll(it) }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnRecyclerViewItemClickListener) {
        mListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = mList[position]
        // Stored for the click handler set up in init, which reports this value rather than
        // looking up the holder's current position.
        holder.itemPosition = position
        holder.setText(user.username)
        holder.setIcon(user.portraituri)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_urgent_message_confirm_list, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val selectedTxt: TextView
        private val selectedImage: ImageView
        var itemPosition = 0

        fun setIcon(res: String) {
            Glide.with(selectedImage.context)
                .load(res)
                .into(selectedImage)
        }

        fun setText(text: String) {
            selectedTxt.text = text
        }

        init {
            // mListener is read at click time, so a listener set after the holders exist still
            // receives clicks, and with none set taps do nothing.
            itemView.setOnClickListener {
                mListener?.onSelectedItemClick(itemPosition)
            }
            selectedTxt = itemView.findViewById(R.id.tv_urgent_confirm_name)
            selectedImage = itemView.findViewById(R.id.img_urgent_confirm_head_portrait)
        }
    }
}
