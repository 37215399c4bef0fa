/*
 * Notifies which adapter position's holder was just attached to the window.
 */
package com.dortefen.mobile.imkit.chat.callback;

public interface ChatHolderAttachedToWindowListener {
    void attachedToWindow(int position);
}
