package com.dortefen.mobile.widget.search;

/**
 * Receives a contact's id and name for the chat or phone action of a search result.
 */
public interface OnClickContactListener {

    void onClickChat(String id, String name);

    void onClickPhone(String id, String name);
}
