/*
 * Bare view holder for the list header row; it binds no data and keeps no state.
 */
package com.dortefen.mobile.plugin.contact.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ContactHeadHolder extends RecyclerView.ViewHolder {

    public ContactHeadHolder(View itemView) {
        super(itemView);
    }
}
