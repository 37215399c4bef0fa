/*
 * Loads an app icon from a URL into an ImageView with Glide, using the same mipmap drawable as the
 * placeholder while loading and as the image shown when loading fails.
 */
package com.dortefen.mobile.pluginappcenter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

public class ImageLoader {
    public static void appIcon(@NonNull Context context, String appIconUrl, @NonNull ImageView appIcon) {
        Glide.with(context)
                .load(appIconUrl)
                .placeholder(R.mipmap.ico_morentupian)
                .error(R.mipmap.ico_morentupian)
                .into(appIcon);
    }
}
