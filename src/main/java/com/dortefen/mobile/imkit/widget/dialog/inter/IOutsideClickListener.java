package com.dortefen.mobile.imkit.widget.dialog.inter;

import android.view.View;

/** Told of a tap outside a PopUpDialog's content. */
public interface IOutsideClickListener {
    void onOutsideClick(View view);
}
