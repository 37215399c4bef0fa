/*
 * Lets any search result type expose its data as a SearchBean through one accessor.
 */
package com.dortefen.mobile.router_base.search;

public interface ISearchBean {

    SearchBean getSearchBean();

}
