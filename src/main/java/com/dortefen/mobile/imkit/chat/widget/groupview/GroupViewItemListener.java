/*
 * Click callbacks from the member grid, with adapter positions used as member indices.
 */
package com.dortefen.mobile.imkit.chat.widget.groupview;

public interface GroupViewItemListener {
    void onAddClick();

    void onDeleteItemClick(int position);

    void onRemoveButtonClick();

    void onViewItemClick(int position);
}
