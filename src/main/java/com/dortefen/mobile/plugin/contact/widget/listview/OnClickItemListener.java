/*
 * Receives a tapped search result together with its index.
 */
package com.dortefen.mobile.plugin.contact.widget.listview;

import com.dortefen.mobile.plugin.contact.bean.SearchBean;

public interface OnClickItemListener {

    void onClickItem(int index, SearchBean searchBean);
}
