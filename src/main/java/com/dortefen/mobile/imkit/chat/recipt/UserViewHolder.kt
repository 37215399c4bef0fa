/*
 * Wraps a UserItemView as a RecyclerView holder. It uses the view's inflated root as the item view
 * and forwards bind calls to it unchanged.
 */
package com.dortefen.mobile.imkit.chat.recipt

import androidx.recyclerview.widget.RecyclerView
import com.dortefen.mobile.imlib.model.user.IMUser

class UserViewHolder constructor(private val userItemView: UserItemView) : RecyclerView.ViewHolder(
    userItemView.view) {

    internal fun bind(user: IMUser, isLastOne: Boolean, isUrgent: Boolean, position: Int){
        userItemView.bind(user,isLastOne, isUrgent, position)
    }
}
