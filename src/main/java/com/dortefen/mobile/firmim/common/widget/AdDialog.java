/*
 * Builds and shows a popup ad dialog whose content is a remote image that opens a detail page when
 * tapped. The Builder inflates the layout and records the size limits once, and the setters store
 * the two URLs. createAndShow creates the dialog and starts the Glide load. The dialog is shown,
 * and the close button revealed, only when the image arrives, after resizeImage has fitted it.
 * Taps on the image or the close button are logged to AnalysisCenter before they act.
 */
package com.dortefen.mobile.firmim.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dortefen.mobile.base.common.utils.ScreenUtils;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.firmim.WebViewCenter;
import com.dortefen.mobile.lib.analysis.AnalysisCenter;

public class AdDialog extends Dialog {

    public AdDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder implements View.OnClickListener {

        private Context context;
        private View contentView;
        private AdDialog dialog;
        private ImageView backgroundImage;
        private ImageButton closeButton;

        private String adDetailUrl;
        private String adImageUrl;

        /**
         * Upper bounds for the image in pixels: 80% of the screen width and 60% of the screen
         * height, fixed when the Builder is created.
         */
        private int MAX_WIDTH;
        private int MAX_HEIGHT;

        public Builder(Context context) {
            this.context = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ad, null);
            closeButton = contentView.findViewById(R.id.btn_ad_dialog_close);
            backgroundImage = contentView.findViewById(R.id.image_ad_dialog_bg);
            closeButton.setOnClickListener(this);
            backgroundImage.setOnClickListener(this);

            // Stays hidden until onResourceReady makes it visible together with the loaded image.
            closeButton.setVisibility(View.GONE);

            MAX_WIDTH = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
            MAX_HEIGHT = (int) (ScreenUtils.getScreenHeight(context) * 0.6);
        }

        public Builder setAdImageUrl(String url) {
            this.adImageUrl = url;
            return this;
        }

        public Builder setAdDetailUrl(String url) {
            this.adDetailUrl = url;
            return this;
        }

        /**
         * Set both URLs before this call, because the image load reads adImageUrl when it starts.
         * The dialog is returned unshown, and if the image never loads it is never shown.
         */
        public AdDialog createAndShow() {
            dialog = new AdDialog(context, R.style.BaseDialog);
            dialog.setContentView(contentView);

            // The back key cancels the dialog, but touches outside it do not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Only the window width is set, to MAX_WIDTH; the height is left as the window already
            // has it.
            lp.width = MAX_WIDTH;
            window.setAttributes(lp);

            loadAdImage();

            return dialog;
        }

        private void loadAdImage() {
            Glide.with(context)
                    .load(adImageUrl)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // Sizing runs before the drawable is set and the dialog is first
                            // shown, so the view gets its bounded size on its first layout with
                            // the image.
                            resizeImage(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                            backgroundImage.setImageDrawable(resource);
                            if (dialog != null) {
                                dialog.show();
                            }
                            closeButton.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }

        /**
         * 缩小大图片，防止显示不完整
         */
        private void resizeImage(int width, int height) {

            // Scales by the tighter of the two limits so the aspect ratio is kept. With a
            // 1080x1920 screen, MAX_WIDTH is 864 and MAX_HEIGHT 1152. A 1200x900 image then gives
            // scaleX 0.72 and scaleY 1.0, so it becomes 864x648. An image within both limits keeps
            // its own size.
            float scaleX = 1.0f, scaleY = 1.0f;

            // Drawables without an intrinsic size report -1, so in that case the view's layout
            // size is left untouched.
            if (width <= 0 || height <= 0) {
                return;
            }
            if (width > MAX_WIDTH) {
                scaleX = (float) MAX_WIDTH / width;
            }
            if (height > MAX_HEIGHT) {
                scaleY = (float) MAX_HEIGHT / height;
            }
            float scale = Math.min(scaleX, scaleY);
            if (scale < 1.0f) {
                width = Math.round(scale * width);
                height = Math.round(scale * height);
            }
            // The view's existing params object is changed in place; no new params object is set
            // on the view.
            ViewGroup.LayoutParams layoutParams = backgroundImage.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ad_dialog_close:
                    AnalysisCenter.onEvent(context, "home_popups_ad_close");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case R.id.image_ad_dialog_bg:
                    AnalysisCenter.onEvent(context, "home_popups_ad_h5link");
                    // Without a detail URL a tap on the image is still logged, but the dialog
                    // stays open.
                    if (!TextUtils.isEmpty(adDetailUrl)) {
                        WebViewCenter.getInstance().startWebActivity(context, adDetailUrl);
                        dialog.dismiss();
                    }
                    break;
            }
        }
    }

}
