/*
 * Single-method callback that receives a query text when triggered.
 */
package com.dortefen.mobile.search.ui.main;

public interface OnQueryClick {

    void onQuery(String text);
}
