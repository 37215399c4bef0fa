/*
 * A badge icon view used by the full-size recommendation items. It supplies its own layout
 * resource and uses Glide to load the icon, from a URL or a drawable resource, into the base
 * class's iconView.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.platformrecommend;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.firmim.R;
import com.dortefen.mobile.pluginappcenter.badgeicon.AbsBadgeImageView;
import com.dortefen.mobile.pluginappcenter.badgeicon.WidgetImageLoader;

public class RoundBadgeImageView extends AbsBadgeImageView {
    public RoundBadgeImageView(Context context) {
        this(context, null);
    }

    public RoundBadgeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_round_badge_icon;
    }

    @Override
    public void setIconPath(String iconPath) {
        BitmapDrawable drawable = WidgetImageLoader.getCacheDrawable(iconPath);
        // The builder is made in one of two ways below, and both then use the DATA disk cache
        // strategy, which stores the fetched image data before decoding.
        RequestBuilder builder = null;
        // A drawable cached by WidgetImageLoader for this path serves as both placeholder and
        // error image, so the old icon stays visible while loading or after a failure. Otherwise,
        // only failures fall back to the loading placeholder.
        if (drawable != null) {
            builder = Glide.with(BaseApplication.getAppContext()).load(iconPath).placeholder(drawable).error(drawable);

        } else {
            builder = Glide.with(BaseApplication.getAppContext()).load(iconPath).error(R.drawable.home_loading_place);
        }
        ((RequestBuilder) builder.diskCacheStrategy(DiskCacheStrategy.DATA))
                .into(iconView);
    }

    @Override
    public void setIconPath(int iconRes) {
        // Resource icons load with no placeholder or error image.
        Glide.with(BaseApplication.getAppContext()).load(iconRes)
                .into(iconView);
    }

}
