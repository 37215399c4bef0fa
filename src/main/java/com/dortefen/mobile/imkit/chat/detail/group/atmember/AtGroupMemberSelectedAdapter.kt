/*
 * Shows the users already chosen for an @-mention as avatar-and-name items, and lets the caller
 * toggle them. addOrRemoveUser adds a user who is not yet in the list by id, or removes the one
 * who is, then redraws. Item clicks go to the OnClickListener with that user.
 */
package com.dortefen.mobile.imkit.chat.detail.group.atmember

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imlib.model.user.IMUser
import com.dortefen.mobile.plugin.contact.widget.headview.ContactCircleImageView

import io.github.rockerhieu.emojicon.EmojiconTextView

class AtGroupMemberSelectedAdapter(var userList : ArrayList<IMUser>, var clickListener: OnClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemview = holder.itemView
        val user = userList[position]
        //设置头像
        var portraitUri = ""
        if (!TextUtils.isEmpty(user.portraituri)) {
            portraitUri = user.portraituri
        }
        Glide.with(itemview.context).load(portraitUri + "?h=100&w=100&ss=1&cpos=middle")
                .placeholder(R.drawable.icon_favicon_male)
                .error(R.drawable.icon_favicon_male)
                .thumbnail(0.1F).centerCrop()
                .dontAnimate()
                .into(itemview.findViewById<ContactCircleImageView>(R.id.select_user_iv))
        //设置名称
        if (!TextUtils.isEmpty(user.username)) {
            itemview.findViewById<EmojiconTextView>(R.id.select_user_name).text = user.username
        } else {
            // The name is cleared explicitly because a recycled view keeps the previous item's
            // text.
            itemview.findViewById<EmojiconTextView>(R.id.select_user_name).text = ""
        }

        itemview.setOnClickListener {
            clickListener?.onItemClick(user)
        }
    }

    override fun getItemCount(): Int {
        return userList.size
    }

    /**
     * Toggles by id: with [A, B], passing B leaves [A] and passing C gives [A, B, C].
     */
    fun addOrRemoveUser(user:IMUser){
        for(tmpUser in userList){
            if(tmpUser.id == user.id){
                // Returning right after the removal stops the for-each before it reads the
                // modified list, which would otherwise throw ConcurrentModificationException.
                userList.remove(tmpUser)
                notifyDataSetChanged()
                return
            }
        }
        userList.add(user)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_group_at_selected, parent, false)
        return SelectUserHolder(view)
    }
}
