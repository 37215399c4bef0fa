/*
 * Decodes an image file into a Bitmap off the main thread for the bound view. loadBitmapByPath
 * signals onBitmapPreLoad, then decodes on a pool thread through BitmapUtil and delivers
 * onBitmapLoadComplete from that same thread. bindView must be called first, or both notifications
 * are skipped.
 */
package com.dortefen.mobile.imageeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dortefen.mobile.imageeditor.util.BitmapUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageEditPresenter {

    private ImageEditContactView view;

    private void loadBitmap(String path, Context context) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Bitmap bitmap = BitmapUtil.createBitmapFromPath(context, path);

        if (view != null) {
            view.onBitmapLoadComplete(bitmap);
        }

    }

    public void bindView(ImageEditContactView view) {
        this.view = view;
    }

    public void loadBitmapByPath(Context context, String imagePath) {
        if (this.view != null) {
            this.view.onBitmapPreLoad();
        }
        final Context applicationContext = context.getApplicationContext();
        ExecutorService service = Executors.newCachedThreadPool();
        service.execute(() -> loadBitmap(imagePath, applicationContext));
    }
}
