/*
 * Concrete pager adapter that inflates the image page layout for each holder and wires the big
 * image view's enabled state, long clicks and clicks to the BaseAdapter handlers. Each new holder
 * is registered so the position queries can reach it.
 */
package com.dortefen.mobile.imageviewer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dortefen.mobile.imageviewer.ImageLoader.ImageLoader;
import com.dortefen.mobile.imageviewer.base.ViewHolder;

public class ImageViewAdapter extends BaseAdapter {

    public ImageViewAdapter(Context context,
                            ImageViewer.DataSet<?> originData,
                            ImageLoader imageLoader,
                            boolean zoomable,
                            OnTapListener tapListener) {
        super(context, originData, imageLoader, zoomable, tapListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without attaching to the parent, which only supplies layout parameters.
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_viewer_image_show, parent, false);

        SubsamplingScaleImageView bigImageView = root.findViewById(R.id.image_viewer_big_image);
        // Follows the zoomable flag passed to the constructor.
        bigImageView.setEnabled(enabled2);
        // Long presses go to BaseAdapter.onLongClick, which reports onLongTap.
        bigImageView.setOnLongClickListener(this);
        // A single tap reaches the tap listener as a view tap.
        bigImageView.setOnClickListener(v -> onViewTap(v, 0, 0));

        ImageViewHolder holder = new ImageViewHolder(root);
        // Without this registration the holder would be invisible to the position queries.
        activeHolders.add(holder);

        return holder;
    }
}
