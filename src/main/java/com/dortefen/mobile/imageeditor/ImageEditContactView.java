/*
 * View side of the presenter, notified before a bitmap load and after it completes.
 */
package com.dortefen.mobile.imageeditor;

import android.graphics.Bitmap;

public interface ImageEditContactView {

    void onBitmapPreLoad();
    void onBitmapLoadComplete(Bitmap bitmap);

}
