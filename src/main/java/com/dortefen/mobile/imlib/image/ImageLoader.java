/*
 * Loads avatars and other images with Glide, choosing a gender-based or official default drawable
 * as placeholder and error image. The avatar methods append a fixed query suffix to remote
 * addresses before loading. Each request starts from the application context except in
 * loadOfficialAvatarImage, which uses the caller's context. The private helpers only pick drawable
 * resources, and loadAndGetBitmap returns a bitmap to an ILoadImageListener instead of filling a
 * view.
 */
package com.dortefen.mobile.imlib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.imlib.base.R;
import com.dortefen.mobile.imlib.model.user.IMUser;

public class ImageLoader {

    @DrawableRes
    private static int getAvatarResByGender(int gender) {
        int defaultResId;

        // Only 0 selects the female icon; -1 and every other value, such as 1 or 2, fall back to
        // the male icon.
        if (gender == -1) {
            defaultResId = R.mipmap.icon_favicon_male;
        } else if (gender == 0) {
            defaultResId = R.mipmap.icon_favicon_female;
        } else {
            defaultResId = R.mipmap.icon_favicon_male;
        }

        return defaultResId;
    }

    @DrawableRes
    private static int getAvatarResByUser(IMUser user) {
        int defaultResId;

        // A null user gets the male icon, matching the gender rule: female only when getGender()
        // returns 0.
        if (user== null) {
            defaultResId = R.mipmap.icon_favicon_male;
        } else if (user.getGender() == 0) {
            defaultResId = R.mipmap.icon_favicon_female;
        } else {
            defaultResId = R.mipmap.icon_favicon_male;
        }

        return defaultResId;
    }

    /**
     * 加载 url 转为 bitmap
     *
     * @param imgUrl
     * @param listener
     */
    public static void loadAndGetBitmap(String imgUrl, final ILoadImageListener listener) {
        // Using the application context keeps the load independent of any activity, so the
        // listener can still fire after the screen that asked for it has gone.
        Glide.with(BaseApplication.getAppContext())
                .asBitmap()
                .load(imgUrl)
                .centerCrop()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // Both callbacks tolerate a null listener, so the load still runs when
                        // nobody waits for the result.
                        if (listener != null) {
                            listener.loadImageFail();
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        if (listener != null) {
                            listener.loadImageSuccess(bitmap);
                        }
                    }
                });
    }

    /**
     * 用来加载IM 用户头像，自动判断默认头像
     *
     * @param portraitUri
     * @param gender
     * @param imageView
     */
    public static void loadImUserImage(String portraitUri, int gender, @NonNull ImageView imageView) {
        int defaultResId = getAvatarResByGender(gender);
        String imgUrl = "";
        // A null address stays an empty string, which Glide cannot load, so the gender default
        // shown as placeholder also appears as the error image.
        if(portraitUri!=null){
            imgUrl = portraitUri + "?h=100&w=100&ss=1&cpos=middle";
        }


        RequestBuilder builder = Glide
                .with(BaseApplication.getAppContext())
                .load(imgUrl)
                .centerCrop()
                .dontAnimate()
                .placeholder(defaultResId)
                .error(defaultResId);

        builder.into(imageView);
    }

    public static void loadOfficialAvatarImage(Context context, String uri, @NonNull ImageView imageView) {
        String imgUrl = uri + "?h=100&w=100&ss=1&cpos=middle";


        // Glide is bound to the given context here, so the request follows that screen's
        // lifecycle.
        RequestBuilder builder = Glide
                .with(context)
                .load(imgUrl)
                .centerCrop()
                .dontAnimate()
                .placeholder(R.mipmap.ic_official_account)
                .error(R.mipmap.ic_official_account);

        builder.into(imageView);
    }

    /**
     * 用来加载IM用户头像
     * @param imUser
     * @param imageView
     */
    public static void loadImUserImage(IMUser imUser, @NonNull ImageView imageView) {
        String imgUrl = "";
        if(imUser == null || TextUtils.isEmpty(imUser.portraituri)){
            imgUrl = "";
        }else{
            // Local android.resource URIs are loaded unchanged; only other addresses get the query
            // suffix.
            if(imUser.portraituri.contains("android.resource"))
                imgUrl = imUser.portraituri;
            else
                imgUrl = imUser.portraituri + "?h=100&w=100&ss=1&cpos=middle";
        }

        RequestBuilder builder = Glide
                .with(BaseApplication.getAppContext())
                .load(imgUrl)
                .centerCrop()
                .dontAnimate()
                .placeholder(getAvatarResByUser(imUser))
                .error(getAvatarResByUser(imUser));

        builder.into(imageView);
    }
}
