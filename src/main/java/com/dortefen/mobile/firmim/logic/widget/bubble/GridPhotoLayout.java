/*
 * Shows up to four picked image URIs in one row of square cells, with an add cell after the last
 * image, and reports add and delete taps to a listener. Callers push URIs with addImages. Both
 * addImages and delete taps change the shared imageUris list and then call refreshItems, which
 * rebinds every child cell from that list. onMeasure sizes the four cells from the available
 * width, and onLayout places them left to right by child index.
 */
package com.dortefen.mobile.firmim.logic.widget.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.plugin.login.mvp.view.RxView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片网格布局控件
 */

public class GridPhotoLayout extends ViewGroup {

    /**
     * Picked URIs in display order; list index i is shown by child cell i. Through addImages the
     * list never grows past MAX_IMAGE_COUNT.
     */
    private List<Uri> imageUris = new ArrayList<>();

    public static final int MAX_IMAGE_COUNT = 4;
    /**
     * Cell size in pixels, set by onMeasure and read by onLayout, so layout uses the width from
     * the latest measure pass.
     */
    int itemWidth = 0;
    int itemHeight = 0;

    int itemSpacing;
    int itemPadding;

    private OnImageClickListener listener;

    public GridPhotoLayout(Context context) {
        this(context, null);
    }

    public GridPhotoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridPhotoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.GridPhotoLayout, 0, 0);
        try {
            // Indexes 0 and 2 are positions in the GridPhotoLayout styleable array. The defaults
            // passed are the fields' current values, which are still 0 here.
            itemSpacing = ta.getDimensionPixelSize(0, itemSpacing);
            itemPadding = ta.getDimensionPixelSize(2, itemPadding);
        } finally {
            ta.recycle();
        }

        // The 10dp fallback applies only when the value read is exactly -1.
        if (itemSpacing == -1) {
            itemSpacing = SizeUtils.dp2px(context, 10);
        }
        if(itemPadding == -1){
            itemPadding = SizeUtils.dp2px(context, 10);
        }
        // Inflates exactly MAX_IMAGE_COUNT cells once; later updates only change their visibility
        // and content. Before any refreshItems call, cell 0 is the visible add cell wired to
        // onAddViewClick and the other cells are gone.
        for (int i = 0, j = MAX_IMAGE_COUNT; i < j; i++) {
            addItemView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.item_image_add, null);
            addItemView.setTag(i);
            if (i != 0) {
                addItemView.setVisibility(GONE);
            } else {
                addItemView.setOnClickListener(this::onAddViewClick);
            }
            addView(addItemView);
        }

    }

    private FrameLayout addItemView;

    /**
     * Rebinds every cell from imageUris. Cells below the list size show an image and a delete
     * button, the cell at index size becomes the add cell unless the list is full, and the rest
     * are hidden. For example, with two images cells 0 and 1 show images, cell 2 is the add cell
     * and cell 3 is gone; with four images no add cell is shown.
     */
    private void refreshItems() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            FrameLayout itemView = (FrameLayout) getChildAt(i);
            ImageView iv = itemView.findViewById(R.id.iv_image);
            ImageButton ibDelete = itemView.findViewById(R.id.ib_delete);
            View vShadow = itemView.findViewById(R.id.view_shadow);

            // The delete button carries its cell index so onDeleteButtonClick knows which URI to
            // remove.
            ibDelete.setTag(i);
            if (i == imageUris.size() && imageUris.size() != MAX_IMAGE_COUNT) {
                // 显示加号
                itemView.setBackgroundResource(R.drawable.drawable_image_add);
                itemView.setVisibility(VISIBLE);
                iv.setVisibility(GONE);
                ibDelete.setVisibility(GONE);
                vShadow.setVisibility(INVISIBLE);
                RxView.setOnClickListeners(this::notifyAddClick, itemView);
            } else if (i < imageUris.size()) {
                itemView.setBackgroundResource(0);
                itemView.setVisibility(VISIBLE);
                // A cell that was the add cell earlier drops the click listener set on the cell
                // itself, so tapping an image does not report an add.
                itemView.setOnClickListener(null);
                iv.setVisibility(VISIBLE);
                vShadow.setVisibility(VISIBLE);
                loadImage(imageUris.get(i), iv);
                ibDelete.setVisibility(VISIBLE);
                ibDelete.setOnClickListener(this::onDeleteButtonClick);
            } else {
                itemView.setVisibility(GONE);
            }
        }
    }

    private void notifyAddClick(View view){
        if(listener != null){
            listener.onAddClick();
        }
    }

    /**
     * Removes the URI first, so the listener sees the list already shortened and the cells already
     * rebound; the index passed is the position the image had.
     */
    private void onDeleteButtonClick(View view) {
        int index = (int) view.getTag();
        removeImageAt(index);
        if(listener != null){
            listener.onDeleteClick(index);
        }
    }

    private void onAddViewClick(View v) {
        if (listener != null) {
            listener.onAddClick();
        }
    }

    /**
     * Out-of-range indexes are ignored, and then no refresh happens.
     */
    private void removeImageAt(int index) {
        if (index >= 0 && index < imageUris.size()) {
            imageUris.remove(index);
            refreshItems();
        }
    }

    /**
     * Requests a half-size thumbnail alongside the full image, with one drawable shown while
     * loading and another on failure.
     */
    private void loadImage(Uri uri, ImageView iv) {
        Glide.with(getContext())
                .load(uri)
                .thumbnail(0.5f)
                .centerCrop()
                .dontAnimate()
                .error(R.drawable.drawable_image_placeholder)
                .placeholder(R.drawable.icon_favicon_male)
                .into(iv);
    }

    /**
     * Appends only as many URIs as free cells remain and drops the rest; null or empty input and a
     * full grid leave everything unchanged. For example, with three images held and five passed,
     * left is min(1, 5) = 1, so only the first new URI is added.
     */
    public void addImages(List<Uri> imagePaths) {
        if (imagePaths != null && imagePaths.size() > 0) {
            // 添加图片
            int imageSize = imageUris.size();
            if (imageSize < MAX_IMAGE_COUNT) {
                int left = Math.min(MAX_IMAGE_COUNT - imageSize, imagePaths.size());
                for (int i = 0; i < left; i++) {
                    imageUris.add(imagePaths.get(i));
                }
                refreshItems();
            }
        }
    }

    /**
     * Returns the live list, so changes made through it are not shown until a later refreshItems
     * call.
     */
    public List<Uri> getImagePaths() {
        return imageUris;
    }

    /**
     * Places cells by child index with a stride of the cell width plus twice the spacing. With
     * width 1000 and spacing 20, the cells are 220 wide at lefts 0, 260, 520 and 780, ending
     * exactly at 1000. Hidden cells are positioned too but are not drawn.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        int cellLeft = 0;
        for (int i = 0; i < childCount; i++) {
            FrameLayout child = (FrameLayout) getChildAt(i);
            child.layout(cellLeft, 0, cellLeft + itemWidth, itemHeight);
            cellLeft += (itemWidth + itemSpacing * 2);
        }
    }

    /**
     * Number of URIs addImages would still accept.
     */
    public int getLeftImageCount() {
        return MAX_IMAGE_COUNT - imageUris.size();
    }

    /**
     * Splits the width into four equal square cells after reserving six spacings for the three
     * gaps, each gap being twice the spacing; the view is made exactly one cell tall whatever
     * height it is offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        itemWidth = itemHeight = (widthSize - itemSpacing * 6) / 4;
        final int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            final View child = getChildAt(i);
            final int cellWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, itemWidth), MeasureSpec.EXACTLY);
            // A non-negative cell height gives the child an exact height equal to the cell width.
            final int cellHeightSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec, 0, itemHeight);
            child.measure(cellWidthSpec, cellHeightSpec);
        }

        setMeasuredDimension(widthSize, itemHeight);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for taps on the add cell and for a deletion, which is given the removed image's
     * former index.
     */
    public interface OnImageClickListener {
        void onAddClick();

        void onDeleteClick(int pos);
    }


}
