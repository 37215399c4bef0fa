package com.dortefen.mobile.imageviewer.ImageLoader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dortefen.mobile.imageviewer.model.MediaViewerModel;
import com.dortefen.mobile.imageviewer.util.ImageViewerUtil;
import com.dortefen.mobile.imageviewer.util.cache.GlideCacheUtil;

import java.io.File;

/**
 * A remote image: Glide fetches the thumbnail into the cover and the image file (through Glide's
 * disk cache) for the zoomable view, which decodes it in tiles; the cover hides once the file is
 * set. A local image goes straight to the zoomable view.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void display(Context context, ImageView cover, SubsamplingScaleImageView bigImage, int resource) {
        cover.setVisibility(View.GONE);
        bigImage.setImage(ImageSource.resource(resource));
    }

    @Override
    public void display(Context context, ImageView cover, SubsamplingScaleImageView bigImage,
                        String url, String thumbUrl, boolean isFull, String fullUrl) {
        // A remote original is shown reduced (800x800) until the overlay's full-size button asks
        // for it, unless Glide already holds the original.
        if (!ImageViewerUtil.isUrl(url)) {
            // A file on the device: the zoomable view reads it itself.
            cover.setVisibility(View.GONE);
            bigImage.setImage(ImageSource.uri(url));
            return;
        }
        String source = url;
        if (isFull && !GlideCacheUtil.isCacheFile(context, fullUrl)) {
            source = url + MediaViewerModel.getDefaultFullSuffix();
        }
        if (!TextUtils.isEmpty(thumbUrl)) {
            cover.setVisibility(View.VISIBLE);
            Glide.with(context).load(thumbUrl).into(cover);
        }
        Glide.with(context).asFile().load(source).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                bigImage.setImage(ImageSource.uri(resource.getAbsolutePath()));
                cover.setVisibility(View.GONE);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
