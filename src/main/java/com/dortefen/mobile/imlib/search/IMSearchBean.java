package com.dortefen.mobile.imlib.search;

import com.dortefen.mobile.router_base.search.ISearchBean;
import com.dortefen.mobile.router_base.search.SearchBean;

/**
 * Adapts a SearchBean to the ISearchBean interface by holding it and returning that same instance
 * from the getter.
 */
public class IMSearchBean implements ISearchBean{
    private SearchBean searchBean;

    public IMSearchBean(SearchBean searchBean) {
        this.searchBean = searchBean;
    }

    @Override
    public SearchBean getSearchBean() {
        return searchBean;
    }
}
