/*
 * Shows a sticker preview bubble above a pressed view. The window is inflated from a layout
 * resource at wrap-content size and is not focusable. setImage loads the model's path into the
 * preview image through Glide, and show places the window relative to the anchor using a fixed
 * preview size of 160 by 147 dp. The two can be called in either order, because the image loads
 * into a view that was inflated and bound in the constructor.
 */
package com.dortefen.mobile.sticker.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dortefen.mobile.sticker.R;
import com.dortefen.mobile.sticker.model.StickerModel;
import com.dortefen.mobile.sticker.util.StickerSizeUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StickerPopupWindow extends PopupWindow {

    @Retention(RetentionPolicy.SOURCE)
    public @interface StickerGravity {
    }

    public final static int GRAVITY_START = 0;
    public final static int GRAVITY_CENTER = 1;
    public final static int GRAVITY_END = 2;

    private ImageView previewImage;
    private LinearLayout previewLayout;
    private Context context;
    private final int previewWidth;
    private final int previewHeight;

    public StickerPopupWindow(Context context) {
        super(View.inflate(context, R.layout.sticker_preview_sticker, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        this.context = context;
        previewWidth = StickerSizeUtil.dp2px(context, 160);
        previewHeight = StickerSizeUtil.dp2px(context, 147);
        bindViews(getContentView());
    }

    private void bindViews(View view) {
        previewLayout = view.findViewById(R.id.sticker_layout_preview);
        previewImage = view.findViewById(R.id.sticker_image_preview);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setImage(StickerModel stickerModel) {
        setImage(stickerModel, GRAVITY_CENTER);
    }


    public void show(View parentView) {
        if (parentView == null) return;
        // Example at density 3 with a 100 by 100 px anchor: the preview is 480 by 441 px, so
        // offsetX is -(480 - 100) / 2 = -190, which centres it, and offsetY is -(100 + 441) =
        // -541, which moves it from below the anchor to just above the anchor's top edge.
        int popupWidth = parentView.getWidth();
        int popupHeight = parentView.getHeight();
        int offsetY = -(popupHeight + previewHeight);
        int offsetX = -((previewWidth - popupWidth) / 2);
        showAsDropDown(parentView, offsetX, offsetY);
    }


    public void setImage(StickerModel stickerModel, int gravity) {
        // Only the decoded resource is cached on disk. A placeholder shows while loading, an error
        // drawable replaces it if the load fails, and dontAnimate skips any transition.
        Glide.with(context).load(stickerModel.getPath())
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.icon_chat_sticker_holder)
                .error(R.drawable.icon_chat_sticker_error)
                .into(previewImage);
    }
}
