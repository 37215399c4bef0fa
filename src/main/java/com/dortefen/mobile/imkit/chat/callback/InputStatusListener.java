/*
 * Single callback asking the host to hide the input area.
 */
package com.dortefen.mobile.imkit.chat.callback;

public interface InputStatusListener {

    void onShouldHideInput();

}
