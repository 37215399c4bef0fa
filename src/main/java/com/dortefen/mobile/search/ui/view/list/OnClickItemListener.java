/*
 * Callback for a tapped search row, given its type, position and bean.
 */
package com.dortefen.mobile.search.ui.view.list;

import com.dortefen.mobile.router_base.search.SearchBean;

public interface OnClickItemListener {

    void onClickItem(String searchType, int position, SearchBean searchBean);

}
