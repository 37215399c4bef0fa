/*
 * Shows a list of items as a full-screen, swipeable dialog of images. A Builder gathers the data,
 * formatter, style, start page, overlay and listeners; build wraps the data and formatter in a
 * DataSet, and show creates the layout, the pager with its adapter, and the dialog. Page changes
 * go through onPageChanged, which resets the zoom of the page left behind and tells the change
 * listener. The default adapter reports taps back here through OnTapListener. show must run before
 * showFull, dismiss or the long-press menu can do anything, since the pager and dialog are created
 * there.
 */
package com.dortefen.mobile.imageviewer;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.annotation.StyleRes;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.mobile.imageviewer.ImageLoader.GlideImageLoader;

import java.util.List;

/**
 * Full-screen image viewer: a dialog that pages through the images of a data set (zoomable pages
 * of ImageViewAdapter unless the builder gives another adapter), with an optional overlay that a
 * single tap fades in and out, and a long-press menu.
 */
public class ImageViewer implements OnTapListener {

    /**
     * Held for the viewer's whole life: show, the tap handlers and onPageChanged read its context,
     * overlay, style and listeners directly.
     */
    private final Builder<?> builder;
    private final DataSet<?> dataSet;
    /**
     * The dialog, pager and adapter stay null until show runs; dismiss, showFull and onLongTap
     * check for that and do nothing before it.
     */
    private Dialog dialog;
    private MultiTouchViewPager pager;
    private BaseAdapter<?> adapter;
    /**
     * -1 means no page has been reported yet, so the first onImageChange gets -1 as its last
     * position and no scale is reset.
     */
    private int lastPosition = -1;

    /**
     * The builder's data and formatter are wrapped once here, so a setFormatter call on the
     * builder after build does not reach this data set.
     */
    protected ImageViewer(Builder builder) {
        this.builder = builder;
        this.dataSet = new DataSet<>(builder.data, builder.formatter);
    }

    /**
     * Turns an item of the viewer's data into the addresses of its image.
     */
    public interface Formatter<T> {
        String format(T t);

        String full(T t);

        boolean isFull(T t);

        String thumb(T t);

        String vedioUrl(T t);
    }

    /**
     * position is the page now shown; lastPosition is the one before it, or -1 on the first call.
     */
    public interface OnImageChangeListener {
        void onImageChange(int position, int lastPosition);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * The viewer's items with their formatter. An Integer item is a drawable resource; without a
     * formatter an item's own text is its address.
     */
    public static class DataSet<T> {
        private final List<T> data;
        private final Formatter<T> formatter;

        public DataSet(List<T> data, Formatter<T> formatter) {
            this.data = data;
            this.formatter = formatter;
        }

        public List<T> getData() {
            return data;
        }

        public Object getOriginData(int position) {
            return data.get(position);
        }

        public boolean drawableResource(int position) {
            return data.get(position) instanceof Integer;
        }

        /**
         * A null item gives null rather than failing; with a formatter, the item goes straight to
         * it, null or not.
         */
        public String format(int position) {
            T item = data.get(position);
            if (formatter == null) {
                return item == null ? null : item.toString();
            }
            return formatter.format(item);
        }

        /**
         * Without a formatter there is no thumbnail: null is returned, not the main address.
         */
        public String thumb(int position) {
            return formatter == null ? null : formatter.thumb(data.get(position));
        }

        /**
         * Falls back to format, so without a formatter the full address equals the plain one.
         */
        public String full(int position) {
            return formatter == null ? format(position) : formatter.full(data.get(position));
        }

        /**
         * False without a formatter, so plain items never count as full-size originals.
         */
        public boolean isFull(int position) {
            return formatter != null && formatter.isFull(data.get(position));
        }
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> data;
        private Formatter<T> formatter;
        @StyleRes
        private int style = R.style.ImageViewerDialog;
        private BaseAdapter<?> adapter;
        /**
         * Defaults to 0, the first page, and is not checked against the data's size here.
         */
        private int startPosition;
        private View overlayView;
        private FragmentManager fragmentManager;
        private OnImageChangeListener imageChangeListener;
        private OnMenuItemClickListener menuItemClickListener;
        private OnDismissListener onDismissListener;

        public Builder(Context context, List<T> data) {
            this.context = context;
            this.data = data;
        }

        public Builder<T> setStyle(@StyleRes int style) {
            this.style = style;
            return this;
        }

        public Builder<T> setAdapter(BaseAdapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder<T> setStartPosition(int startPosition) {
            this.startPosition = startPosition;
            return this;
        }

        public Builder<T> setOverlayView(View overlayView) {
            this.overlayView = overlayView;
            return this;
        }

        /**
         * The viewer is a plain dialog of the given context; the manager is kept for callers that
         * hand it in and is not needed to show it.
         */
        public Builder<T> setFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            return this;
        }

        public Builder<T> setFormatter(Formatter<T> formatter) {
            this.formatter = formatter;
            return this;
        }

        public Builder<T> setImageChangeListener(OnImageChangeListener imageChangeListener) {
            this.imageChangeListener = imageChangeListener;
            return this;
        }

        public Builder<T> setMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
            this.menuItemClickListener = menuItemClickListener;
            return this;
        }

        public Builder<T> setOnDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public ImageViewer build() {
            return new ImageViewer(this);
        }

        /**
         * Builds and shows at once; calling build alone lets the caller keep the viewer and call
         * show later.
         */
        public ImageViewer show() {
            ImageViewer viewer = build();
            viewer.show();
            return viewer;
        }
    }

    public void show() {
        Context context = builder.context;
        // The opaque black root holds the pager filling the screen and, above it, the overlay.
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0xFF000000);
        pager = new MultiTouchViewPager(context);
        pager.setId(R.id.image_viewer_pager);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.overlayView != null) {
            // A view can have only one parent, so an overlay still attached elsewhere, for example
            // from an earlier show, is detached first; otherwise addView would throw.
            if (builder.overlayView.getParent() != null) {
                ((ViewGroup) builder.overlayView.getParent()).removeView(builder.overlayView);
            }
            // The overlay is full width, as tall as its content, and pinned to the bottom over the
            // pager.
            root.addView(builder.overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        // The default adapter gets this viewer as its tap listener, which is how single and long
        // taps reach onSingleTap and onLongTap.
        adapter = builder.adapter != null ? builder.adapter
                : new ImageViewAdapter(context, dataSet, new GlideImageLoader(), true, this);
        pager.setAdapter(adapter);
        // Each swipe to a new page goes through onPageChanged.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });
        // Jumps to the start page without the scroll animation.
        pager.setCurrentItem(builder.startPosition, false);

        dialog = new Dialog(context, builder.style);
        dialog.setContentView(root);
        // The builder's dismiss listener is read when the dialog closes, so it may be null;
        // nothing else is torn down here.
        dialog.setOnDismissListener(d -> {
            if (builder.onDismissListener != null) {
                builder.onDismissListener.onDismiss();
            }
        });
        dialog.show();
        // Reports the start page once the dialog is shown; if the pager has already reported it,
        // previous equals position and no scale is reset.
        onPageChanged(builder.startPosition);
    }

    /**
     * The page left behind goes back to its unzoomed scale.
     */
    private void onPageChanged(int position) {
        // Example: moving from page 2 to page 3 sets lastPosition to 3, resets the scale of page 2
        // and calls onImageChange(3, 2).
        int previous = lastPosition;
        lastPosition = position;
        if (previous != -1 && previous != position) {
            adapter.resetItemScale(previous);
        }
        if (builder.imageChangeListener != null) {
            builder.imageChangeListener.onImageChange(position, previous);
        }
    }

    /**
     * Shows the current page again from its data, e.g. after the caller switched it to the
     * full-size image.
     */
    public void showFull() {
        // Before show there is no pager to refresh.
        if (pager == null) {
            return;
        }
        int position = pager.getCurrentItem();
        // Setting the same adapter again makes the pager rebuild its pages from the current data
        // and move back to page 0; the saved position is restored right after, without animation.
        pager.setAdapter(adapter);
        pager.setCurrentItem(position, false);
    }

    public void dismiss() {
        // The dialog is null before show, so dismissing a viewer that was never shown does
        // nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSingleTap() {
        // Without an overlay, a single tap does nothing.
        if (builder.overlayView != null) {
            AnimationUtils.toggleFade(builder.overlayView);
        }
    }

    /**
     * The long-press menu (forward, save) is offered when the caller listens for its items.
     */
    @Override
    public void onLongTap() {
        // No menu is shown before show, or when no listener would receive the choice.
        if (builder.menuItemClickListener == null || pager == null) {
            return;
        }
        PopupMenu menu = new PopupMenu(builder.context, pager, Gravity.CENTER);
        menu.inflate(R.menu.image_viewer_menu);
        menu.setOnMenuItemClickListener(item -> {
            // The page reported is the one current when the item is picked, not necessarily the
            // one current when the menu opened.
            builder.menuItemClickListener.onItemClick(pager.getCurrentItem(), item);
            return true;
        });
        menu.show();
    }
}
