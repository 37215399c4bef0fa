/*
 * Static helpers that load images into ImageViews with Glide, each with fixed options. Badge and
 * lock icons show a fixed placeholder both while loading and on failure. Search avatars get a
 * sized request, or a default address when no url is given. Recommended avatars are
 * centre-cropped.
 */
package com.dortefen.mobile.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class WidgetImageLoader {

    public static void BadgeIcon(Context context, String url, ImageView imageView) {
        // The same mipmap is both placeholder and error image, so a failed load looks the same as
        // one still loading.
        Glide.with(context).load(url).placeholder(R.mipmap.ico_morentupian).error(R.mipmap.ico_morentupian).into(imageView);
    }

    public static void BadgeIconRes(Context context, @DrawableRes int resourceId, ImageView imageView) {
        Glide.with(context).load(resourceId).placeholder(R.mipmap.ico_morentupian).error(R.mipmap.ico_morentupian).into(imageView);
    }

    public static void BadgeLock(Context context, @Nullable String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.mipmap.ic_suoding).error(R.mipmap.ic_suoding).into(imageView);
    }

    public static void SearchAvatar(Context context, String url, ImageView imageView) {
        // A null or empty url falls back to a fixed default group image address.
        if (TextUtils.isEmpty(url)) {
            url = "https://images.example/GhEdCbAZyGn/meishi01/mis_session_group@3x.png";
        } else {
            // Appends a fixed query string with height and width 100, so 'a.png' becomes
            // 'a.png?h=100&w=100&ss=1&cpos=middle'.
            StringBuilder mStringBuilder = new StringBuilder();
            mStringBuilder.append(url);
            mStringBuilder.append("?h=");
            mStringBuilder.append(100);
            mStringBuilder.append("&w=");
            mStringBuilder.append(100);
            mStringBuilder.append("&ss=1&cpos=middle");
            url = mStringBuilder.toString();
        }

        RequestManager requestManager = Glide.with(context);
        // dontAnimate shows the result with no transition, unlike the other helpers, which keep
        // Glide's defaults.
        requestManager.load(url).
                dontAnimate().
                into(imageView);
    }

    public static void SearchRecAvatar(Context context, String url, ImageView imageView) {
        // centerCrop scales the image to fill the view and crops whatever overflows.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
