package com.dortefen.mobile.imkit.chat.input.listener;

import android.content.Context;

import androidx.annotation.NonNull;

/** What the input bar asks of the drawer under it (emoji, features) and of the soft keyboard. */
public interface OnDrawerListener {
    void checkShowDrawerItemGuide();

    boolean isDrawerShowed();

    void showSoftKeyboard();

    void hideSoftKeyboard(@NonNull Context context);

    void showEmojicon();

    void showFeature();

    void hideDrawer();
}
