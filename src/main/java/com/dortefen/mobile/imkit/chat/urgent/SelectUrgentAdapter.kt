/*
 * Shows the users picked as urgent recipients and lets a tap remove one. The adapter keeps no list
 * of its own: counting, binding and removal all read UrgentDataHelper.instance.selectList at the
 * moment they run. A tap first removes the user from the helper and then reports that user through
 * OnRemoveListener. The adapter itself makes no notify call after a removal.
 */
package com.dortefen.mobile.imkit.chat.urgent

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.widget.RoundImageView

class SelectUrgentAdapter(private val mContext: Context) : RecyclerView.Adapter<SelectUrgentAdapter.ViewHolder>() {


    private var onRemoveListener: OnRemoveListener? = null
    override fun getItemCount(): Int {
        val selectList = UrgentDataHelper.instance.selectList
        // A null list counts as empty, so no rows are bound.
        return selectList?.size ?: 0
    }

    fun setRemoveListener(removeListener: OnRemoveListener?) {
        onRemoveListener = removeListener
    }


    /**
     * 公开接口 移除user
     */
    interface OnRemoveListener {
        fun onRemoveItem(user: IMUser)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val avatarImg: RoundImageView
        val nameTxt: TextView

        init {
            avatarImg = itemView.findViewById<View>(R.id.forward_select_item_img) as RoundImageView
            nameTxt = itemView.findViewById<View>(R.id.forward_select_item_name_txt) as TextView
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val user: IMUser
            val selectList = UrgentDataHelper.instance.selectList
            // The NO_POSITION check skips taps on a row whose item is gone or not yet laid out.
            if (selectList != null && bindingAdapterPosition != RecyclerView.NO_POSITION) {
                user = selectList[bindingAdapterPosition]
                UrgentDataHelper.instance.removeUser(user)
                if (onRemoveListener != null) {
                    // 回调执行该方法
                    onRemoveListener!!.onRemoveItem(user)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user: IMUser
        val selectList = UrgentDataHelper.instance.selectList
        // The !! is only reached after getItemCount returned a positive size, which needs a
        // non-null list at that time.
        user = selectList?.get(position)!!
        if (user.username != null) {
            holder.nameTxt.text = user.username
        }
        val defaultImg = R.drawable.icon_favicon_male
        // The default male icon shows while loading and on failure; thumbnail(0.1f) first shows a
        // copy at a tenth of the size.
        Glide.with(mContext)
                .load(user.portraituri + "?h=100&w=100&ss=1&cpos=middle")
                .placeholder(defaultImg)
                .error(defaultImg)
                .thumbnail(0.1f)
                .centerCrop()
                .into((holder.avatarImg))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_forward_select_conversation, parent, false)
        return ViewHolder(itemView)
    }

}
