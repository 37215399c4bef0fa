/*
 * Callback that receives a search type string when more results are requested.
 */
package com.dortefen.mobile.search.ui.view.list;

import com.dortefen.mobile.search.expose.SearchParams;

public interface OnClickMoreListener {

    /**
     * 展开更多
     */
    void onClickMore(@SearchParams.SearchType String searchType);

}
