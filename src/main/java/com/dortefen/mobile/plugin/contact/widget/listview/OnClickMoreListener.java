/*
 * Receives the section type whose "more" row was tapped, as passed by the search list views.
 */
package com.dortefen.mobile.plugin.contact.widget.listview;

public interface OnClickMoreListener {

    void onClickMore(int type);

}
