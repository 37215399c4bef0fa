/*
 * Lists quick menu entries, each with a Glide-loaded icon and a name, and reports the tapped
 * entry's ConQuickMenu to onMenuClickListener. menuList and the listener are public vars that are
 * read on every bind, so a replacement only shows once the adapter is notified.
 */
package com.dortefen.mobile.imkit.conversation.widget.quickmenu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dortefen.mobile.imkit.R
import com.dortefen.mobile.imlib.model.conversation.quickmenu.ConQuickMenu

class MenuAdapter(
    var menuList: ArrayList<ConQuickMenu>,
    var onMenuClickListener: OnMenuClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return menuList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // MenuItemHolder caches no views, so every bind looks up both child views again.
        val item = holder.itemView
        val menu = menuList[position]
        Glide.with(item.context).load(menu.icon).into(item.findViewById<ImageView>(R.id.menu_iv))
        item.findViewById<TextView>(R.id.menu_name_tv).text = menu.name
        // The click listener is set again on every bind, so a recycled row reports the menu it now
        // shows and not the one it showed before.
        item.setOnClickListener {
            onMenuClickListener?.onMenuClick(menu)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.quick_menu_item, parent, false)
        return MenuItemHolder(itemView)
    }

    class MenuItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    interface OnMenuClickListener {
        fun onMenuClick(menu: ConQuickMenu)
    }

}
