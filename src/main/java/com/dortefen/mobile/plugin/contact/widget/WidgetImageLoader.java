/*
 * Glide helpers for the contact widgets: the badge loaders show a fixed placeholder image while
 * loading and on failure, the lock variant uses a lock image for both, and the search loaders
 * differ in how they treat the address and scale the result.
 */
package com.dortefen.mobile.plugin.contact.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.plugin.contact.select.R;

public class WidgetImageLoader {

    public static void BadgeIcon(Context context, String avatar, ImageView img) {
        Glide.with(context).load(avatar)
                .placeholder(R.mipmap.ico_morentupian)
                .error(R.mipmap.ico_morentupian).into(img);
    }

    public static void BadgeIconRes(Context context, @DrawableRes int avatar, ImageView img) {
        Glide.with(context).load(avatar)
                .placeholder(R.mipmap.ico_morentupian)
                .error(R.mipmap.ico_morentupian).into(img);
    }



    public static void BadgeLock(Context context, @Nullable String  avatar, ImageView img) {
        Glide.with(context).load(avatar)
                .placeholder(R.mipmap.ic_suoding)
                .error(R.mipmap.ic_suoding).into(img);
    }

    public static void SearchAvatar(Context context, String avatar, ImageView img) {
        // An empty or null address falls back to a fixed group image; otherwise a fixed resize
        // query string is appended, and dontAnimate shows the result without a fade.
        if (TextUtils.isEmpty(avatar)) {
            avatar = "https://images.example/GhEdCbAZyGn/meishi01/mis_session_group@3x.png";
        } else {
            avatar += "?h=100&w=100&ss=1&cpos=middle";
        }
        Glide.with(context).load(avatar).dontAnimate().into(img);
    }

    public static void SearchRecAvatar(Context context, String avatar, ImageView img) {
        // No placeholder or error image; centerCrop fills the view and trims the overflow.
        Glide.with(context).load(avatar)
                .centerCrop()
                .into(img);
    }
}
