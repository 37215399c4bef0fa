/*
 * Pager adapter base that binds data-set entries to view holders and answers per-position queries.
 * onBindViewHolder records each holder's lastPosition, and the isItem and resetItemScale methods
 * scan the holder set for a holder with that position. Images go through the ImageLoader, either
 * as a drawable resource id or as formatted and thumbnail sources. Long presses and view taps are
 * forwarded to the optional OnTapListener.
 */
package com.dortefen.mobile.imageviewer;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dortefen.mobile.imageviewer.ImageLoader.ImageLoader;
import com.dortefen.mobile.imageviewer.base.SimplePagerAdapter;
import com.dortefen.mobile.imageviewer.base.ViewHolder;
import com.dortefen.mobile.photoview.OnScaleChangedListener;
import com.dortefen.mobile.photoview.OnViewTapListener;

import java.util.HashSet;

public abstract class BaseAdapter<T extends ViewHolder> extends SimplePagerAdapter<T>
        implements View.OnLongClickListener, OnViewTapListener {

    protected Context context;
    protected ImageLoader imageLoader;
    /**
     * Supplies the item count, item data, titles and per-position image sources.
     */
    protected ImageViewer.DataSet<?> dataSet;
    /**
     * Set from the constructor's zoomable argument.
     */
    protected boolean enabled2;
    protected OnTapListener tapListener;

    public BaseAdapter() {
    }

    protected BaseAdapter(Context context,
                          ImageViewer.DataSet<?> originData,
                          ImageLoader imageLoader,
                          boolean zoomable,
                          OnTapListener tapListener) {
        this.context = context;
        this.dataSet = originData;
        // Holders are added to this set as they are created; every position query below searches
        // it.
        this.activeHolders = new HashSet<>();
        this.imageLoader = imageLoader;
        this.enabled2 = zoomable;
        this.tapListener = tapListener;
    }

    String formatTitle(int position) {
        return dataSet.format(position);
    }

    /**
     * Returns false when no registered holder carries the position; if several carry it, the
     * HashSet's iteration order decides which one answers.
     */
    boolean isItemAtBottom(int position) {
        for (ViewHolder holder : activeHolders) {
            if (holder.lastPosition == position)
                return holder.isBottom();
        }

        return false;
    }

    boolean isItemScaled(int position) {
        for (ViewHolder holder : activeHolders) {
            if (holder.lastPosition == position)
                return holder.isScaled();
        }

        return false;
    }

    boolean isItemAtTop(int position) {
        for (ViewHolder holder : activeHolders) {
            if (holder.lastPosition == position)
                return holder.isTop();
        }

        return false;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * Resets only the first matching holder; with no match nothing happens.
     */
    void resetItemScale(int position) {
        for (ViewHolder holder : activeHolders) {
            if (holder.lastPosition == position) {
                holder.resetScale();
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the data list, so dataSet and its data must be non-null.
        return dataSet.getData().size();
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        // Recorded before bind so later position queries can find this holder.
        holder.lastPosition = position;
        holder.bind(position, dataSet.getData().get(position));
    }

    @Override
    public boolean onLongClick(View v) {
        if (tapListener != null)
            tapListener.onLongTap();

        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Touch coordinates are ignored; only the single-tap callback fires.
        if (tapListener != null)
            tapListener.onSingleTap();
    }

    /**
     * Holder pairing a cover ImageView with a SubsamplingScaleImageView; the edge and scale
     * queries read only the big image view.
     */
    public class ImageViewHolder extends ViewHolder implements OnScaleChangedListener {

        private ImageView coverView;
        private SubsamplingScaleImageView bigImageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.image_viewer_cover);
            bigImageView = itemView.findViewById(R.id.image_viewer_big_image);
        }

        @Override
        public void bind(int position, Object data) {

            // Without an image loader the views are left untouched.
            if (BaseAdapter.this.imageLoader != null) {

                // Resource entries pass their original data cast to an int id; other entries pass
                // the formatted value, thumbnail, full flag and full source.
                if (BaseAdapter.this.dataSet.drawableResource(position)) {

                    BaseAdapter.this.imageLoader.display(
                            BaseAdapter.this.context, coverView, bigImageView,
                            (int) BaseAdapter.this.dataSet.getOriginData(position));

                } else {

                    BaseAdapter.this.imageLoader.display(
                            BaseAdapter.this.context, coverView, bigImageView,
                            BaseAdapter.this.dataSet.format(position),
                            BaseAdapter.this.dataSet.thumb(position),
                            BaseAdapter.this.dataSet.isFull(position),
                            BaseAdapter.this.dataSet.full(position));
                }
            }
        }

        @Override
        public boolean isBottom() {
            // Maps the view's bottom-left corner into source coordinates; e.g. with a
            // 2000-pixel-high source, a mapped y of 1999.6 rounds to 2000 and counts as the
            // bottom.
            PointF v = bigImageView.viewToSourceCoord(
                    new PointF(0, bigImageView.getHeight()));
            // Null before the image is ready, which gives false. The mapped coordinate is rounded,
            // so reaching or passing the source height counts as the bottom.
            return v != null && Math.round(v.y) >= bigImageView.getSHeight();
        }

        @Override
        public boolean isScaled() {
            // Strictly greater, so an image at exactly its minimum scale counts as unscaled.
            return bigImageView.getScale() > bigImageView.getMinScale();
        }

        @Override
        public boolean isTop() {
            // e.g. a mapped y of -0.4 rounds to 0, so the image counts as at its top.
            PointF v = bigImageView.viewToSourceCoord(new PointF(0, 0));
            // At the top when the view's top edge maps, after rounding, to source y 0 or above it.
            return v != null && Math.round(v.y) <= 0;
        }

        @Override
        public void resetScale() {
            bigImageView.resetScaleAndCenter();
        }

        @Override
        public void onScaleChange(float scaleFactor, float focusX, float focusY) {

        }
    }
}
