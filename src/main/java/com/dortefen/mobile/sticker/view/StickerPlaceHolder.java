/*
 * Builds an already running circular progress drawable, with a 5 px stroke and a 30 px radius, for
 * use as a loading placeholder.
 */
package com.dortefen.mobile.sticker.view;

import android.content.Context;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

public class StickerPlaceHolder {
    public static CircularProgressDrawable stickerHolder(Context context) {
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();
        return circularProgressDrawable;
    }
}
