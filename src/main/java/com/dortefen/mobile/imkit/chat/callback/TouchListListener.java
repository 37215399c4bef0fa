/*
 * Callbacks fired when the message list is touched or scrolled.
 */
package com.dortefen.mobile.imkit.chat.callback;

public interface TouchListListener {

    void onTouchList();

    void onScrollList();
}
