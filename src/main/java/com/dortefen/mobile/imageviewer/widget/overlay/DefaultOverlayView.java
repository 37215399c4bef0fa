/*
 * Inflates the overlay layout and wires its two buttons to a SaveImageListener, passing the page
 * index recorded by the last setPages call. The owner calls setPages on each page change and
 * setButtonState to decide whether the full-size button shows. The save button's visibility is
 * switched separately through its own show and hide methods.
 */
package com.dortefen.mobile.imageviewer.widget.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.mobile.imageviewer.R;
import com.dortefen.mobile.imageviewer.util.ImageViewerUtil;

/**
 * The viewer's overlay: the page counter, a button for the full-size image (with its size) and a
 * save button; both buttons act on the page last given to setPages.
 */
public class DefaultOverlayView extends FrameLayout {

    private TextView pagesView;
    private TextView fullButton;
    private View saveButton;
    private SaveImageListener listener;
    /**
     * Stays 0 until setPages runs, so an early click reports the first page.
     */
    private int position;

    public DefaultOverlayView(Context context) {
        this(context, null);
    }

    public DefaultOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.image_viewer_overlay, this, true);
        pagesView = findViewById(R.id.tv_image_viewer_pages);
        fullButton = findViewById(R.id.tv_image_viewer_full);
        saveButton = findViewById(R.id.iv_image_viewer_save);
        // Clicks do nothing while no listener is set, as with a view built through a constructor
        // rather than createOverlayView.
        fullButton.setOnClickListener(v -> {
            if (listener != null) listener.showFull(position);
        });
        saveButton.setOnClickListener(v -> {
            if (listener != null) listener.save(position);
        });
    }

    public static DefaultOverlayView createOverlayView(Context context, SaveImageListener listener) {
        DefaultOverlayView view = new DefaultOverlayView(context);
        view.listener = listener;
        return view;
    }

    public void setPages(int position, int count) {
        this.position = position;
        // The counter is one-based: position 2 of 5 reads "3/5".
        pagesView.setText((position + 1) + "/" + count);
    }

    /**
     * The full-size button shows for an image (not a video) whose original is not shown yet.
     */
    public void setButtonState(String imagePath, String fullPath, long size, boolean isFull, boolean isVideo) {
        // The button's text carries the size as formatted by ImageViewerUtil; for a video, or an
        // image not marked full, the button is hidden.
        if (isFull && !isVideo) {
            fullButton.setText(getContext().getString(R.string.image_viewer_show_full,
                    ImageViewerUtil.getImageSizeString(size)));
            fullButton.setVisibility(VISIBLE);
        } else {
            hideFullButton();
        }
    }

    public void hideFullButton() {
        fullButton.setVisibility(GONE);
    }

    public void showSaveButton() {
        saveButton.setVisibility(VISIBLE);
    }

    public void hideSaveButton() {
        saveButton.setVisibility(GONE);
    }
}
