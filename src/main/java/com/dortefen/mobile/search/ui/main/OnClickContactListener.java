/*
 * Callback with two actions, chat and phone, each given an id and name.
 */
package com.dortefen.mobile.search.ui.main;

public interface OnClickContactListener {

    void onClickChat(String id, String name);

    void onClickPhone(String id, String name);
}
