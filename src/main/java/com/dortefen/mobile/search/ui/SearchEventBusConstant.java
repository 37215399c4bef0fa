/*
 * Defines the string keys that name query-text change and submit events.
 */
package com.dortefen.mobile.search.ui;

public class SearchEventBusConstant {

    public static final String QUERY_TEXT_CHANGE = "onQueryTextChange";

    public static final String QUERY_TEXT_SUBMIT = "onQueryTextSubmit";

}
