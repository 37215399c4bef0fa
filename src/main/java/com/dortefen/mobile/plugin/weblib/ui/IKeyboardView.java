/*
 * One-method contract through which a caller asks its view to hide the keyboard.
 */
package com.dortefen.mobile.plugin.weblib.ui;

public interface IKeyboardView {
    void hideKeyboard();
}
