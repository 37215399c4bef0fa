/*
 * Lists users with an avatar, name and delete icon. Deleting removes that user from dataList,
 * which is the list passed in and not a copy. It then reports the new size to deleteListener and
 * redraws, so the owner of that list sees it shrink directly.
 */
package com.dortefen.mobile.imkit.chat.detail.group.atmember

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imlib.model.user.IMUser

import de.hdodenhof.circleimageview.CircleImageView

class SelectUserEditAdapter(val dataList: ArrayList<IMUser>, val deleteListener: (Int) -> Unit) :
    RecyclerView.Adapter<SelectUserEditAdapter.UserItemHolder>() {
    var canEdit = true

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: UserItemHolder, position: Int) {
        val view = holder.itemView
        val user = dataList[position]
        view.findViewById<TextView>(R.id.edit_user_name_tv).text = user.username
        // Appends fixed size and crop query parameters to the portrait URI; the male placeholder
        // shows while the image loads.
        Glide.with(view.context)
            .load(user.portraituri + "?h=100&w=100&ss=1&cpos=middle")
            .placeholder(R.drawable.icon_favicon_male).dontAnimate().centerCrop()
            .into(view.findViewById<CircleImageView>(R.id.edit_user_iv))
        // remove uses IMUser equality on the bound object. With three users, one delete passes 2
        // to the listener, and the callback runs before the rebind.
        view.findViewById<ImageView>(R.id.edit_user_delete_iv).setOnClickListener {
            dataList.remove(user)
            deleteListener.invoke(dataList.size)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserItemHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.select_user_edit_item, null)
        return UserItemHolder(view)
    }

    inner class UserItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
