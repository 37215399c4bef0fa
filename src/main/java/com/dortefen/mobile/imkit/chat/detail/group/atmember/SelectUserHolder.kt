/*
 * Holds the item view for one row of a RecyclerView list of selectable users.
 */
package com.dortefen.mobile.imkit.chat.detail.group.atmember

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SelectUserHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
