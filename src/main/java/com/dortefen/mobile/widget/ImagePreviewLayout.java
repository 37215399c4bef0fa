/*
 * Full-screen image preview container that, after inflation, binds a cover image, a zoomable
 * subsampled image and a bottom panel with forward and save buttons. The panel is pinned to the
 * bottom-right with margins that clear the navigation bar. The button icons and backgrounds switch
 * between light and dark variants by orientation. Both are applied at inflation and again on each
 * configuration change. Clicks on the two buttons are forwarded to the OperatorListener given to
 * setOperationListener.
 */
package com.dortefen.mobile.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.gyf.immersionbar.ImmersionBar;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.widget.utils.UIKitEnvi;
import com.dortefen.mobile.widget.video.LayoutQuery;
import com.dortefen.mobile.widget.video.OperatorListener;

public class ImagePreviewLayout extends RelativeLayout {

    private ImageView cover;
    private SubsamplingScaleImageView photoView;

    private LayoutQuery query;
    private LinearLayout bottomPannelContainer;

    private OperatorListener mOperatorListener;

    private Activity mActivity;

    public ImagePreviewLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public ImagePreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImagePreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // The context must be an Activity; any other context throws ClassCastException here, from
        // every constructor.
        mActivity = (Activity) getContext();
        // Created before inflation finishes; onFinishInflate and the update methods use it to
        // address the forward and save buttons by id.
        query = new LayoutQuery((Activity) getContext(), this);
    }

    /**
     * Aligns the panel to the parent's bottom-right. When there is a navigation bar, its height
     * goes into the bottom margin in portrait and into the right margin otherwise. For example,
     * with a 48 px bar at 2x density, portrait gives a bottom margin of 32+48=80 px and a right
     * margin of 40 px.
     */
    private void resetBottomMargin(RelativeLayout.LayoutParams params, boolean isVertical) {
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int paddingOffset = SizeUtils.dp2px(mActivity, 20);
        int bottomOffset = SizeUtils.dp2px(mActivity, 16);
        if (ImmersionBar.hasNavigationBar(mActivity)) {
            if (isVertical) {
                params.bottomMargin = bottomOffset + ImmersionBar.getNavigationBarHeight(mActivity);
                params.rightMargin = paddingOffset;
            } else {
                params.bottomMargin = bottomOffset;
                params.rightMargin = paddingOffset + ImmersionBar.getNavigationBarHeight(mActivity);
            }
        } else {
            params.bottomMargin = bottomOffset;
            params.rightMargin = paddingOffset;
        }
    }

    /**
     * Passing 0 clears the background; otherwise the dark control background drawable is applied.
     */
    private void toggleControlButtonBackground(int resId, boolean showBackground) {
        query.id(resId).background(showBackground ? R.drawable.icon_player_control_dark_background : 0);
    }

    /**
     * Portrait uses the plain icon with no background; landscape uses the dark icon on the dark
     * background.
     */
    private void updateForward() {
        boolean isPortrait = UIKitEnvi.getScreenOrientation(mActivity) == Configuration.ORIENTATION_PORTRAIT;
        query.id(R.id.app_media_forward).image(isPortrait ? R.mipmap.icon_player_foward : R.mipmap.icon_player_foward_dark);
        toggleControlButtonBackground(R.id.app_media_forward, isPortrait ? false : true);
    }


    /**
     * Follows the same portrait and landscape rule as updateForward, applied to the save button.
     */
    private void updateSaveToLocal() {
        boolean isPortrait = UIKitEnvi.getScreenOrientation(mActivity) == Configuration.ORIENTATION_PORTRAIT;
        query.id(R.id.app_media_save).image(isPortrait ? R.mipmap.icon_player_download : R.mipmap.icon_player_download_dark);
        toggleControlButtonBackground(R.id.app_media_save, isPortrait ? false : true);
    }

    public ImageView getCover() {
        return cover;
    }

    public SubsamplingScaleImageView getPhotoView() {
        return photoView;
    }

    /**
     * One listener is shared by both buttons and dispatches on view id. Clicks are dropped while
     * no OperatorListener is set.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.app_media_forward) {
                if (mOperatorListener != null) {
                    mOperatorListener.forward();
                }
            } else if (v.getId() == R.id.app_media_save) {
                if (mOperatorListener != null) {
                    mOperatorListener.save();
                }
            }
        }
    };


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation is read from the Activity, not from newConfig.
        boolean isPortrait = UIKitEnvi.getScreenOrientation(mActivity) == Configuration.ORIENTATION_PORTRAIT;
        // Relies on onFinishInflate having run already, because bottomPannelContainer is null
        // before then.
        resetBottomMargin((LayoutParams) bottomPannelContainer.getLayoutParams(), isPortrait);
        updateForward();
        updateSaveToLocal();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cover = findViewById(R.id.image_viewer_cover);
        photoView = findViewById(R.id.image_viewer_big_image);
        // With EXIF orientation, the image is rotated according to the rotation stored in its EXIF
        // data.
        photoView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
        bottomPannelContainer = findViewById(R.id.app_video_bottom_container);
        boolean isPortrait = UIKitEnvi.getScreenOrientation(mActivity) == Configuration.ORIENTATION_PORTRAIT;
        // The cast to RelativeLayout.LayoutParams requires the bottom container to be laid out by
        // a RelativeLayout.
        resetBottomMargin((LayoutParams) bottomPannelContainer.getLayoutParams(), isPortrait);
        query.id(R.id.app_media_forward).clicked(mOnClickListener);
        query.id(R.id.app_media_save).clicked(mOnClickListener);
        updateForward();
        updateSaveToLocal();
    }

    public void setOperationListener(OperatorListener listener) {
        mOperatorListener = listener;
    }
}
