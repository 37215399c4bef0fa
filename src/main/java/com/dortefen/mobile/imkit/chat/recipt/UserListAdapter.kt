/*
 * Holds a copy of the users and an urgent flag, and passes both to each holder's bind together
 * with the row's position and whether it is the last row.
 */
package com.dortefen.mobile.imkit.chat.recipt

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.mobile.imlib.model.user.IMUser

/**
 * The users of one read-receipt page (read or unread), one UserItemView row each.
 */
class UserListAdapter : RecyclerView.Adapter<UserViewHolder>() {

    private val users = ArrayList<IMUser>()
    private var isUrgent = false

    /**
     * Only stores the flag: rows already bound keep the old value until their next bind, such as
     * the one submitList triggers.
     */
    fun subIsUrgent(isUrgent: Boolean) {
        this.isUrgent = isUrgent
    }

    fun submitList(list: List<IMUser>) {
        users.clear()
        users.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = users.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder =
        UserViewHolder(UserItemView(LayoutInflater.from(parent.context), parent))

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        // Last-row flag: with three users, only position 2 gets true.
        holder.bind(users[position], position == users.size - 1, isUrgent, position)
    }
}
