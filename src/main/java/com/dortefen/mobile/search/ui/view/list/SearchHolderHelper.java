/*
 * Static helpers that fill the parts of a search result row. They load a tag image with Glide that
 * shows or hides itself by load outcome, load a circular avatar from a sized URL with padding
 * chosen by isPic, set name, content and time text, and show a status badge only for the "contact"
 * search type. Each method works only on the views passed in, and the shared PADDING is the only
 * state. setAvatar chains searchAvatar with a status update from haoma.
 */
package com.dortefen.mobile.search.ui.view.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.SizeUtils;
import com.dortefen.mobile.search.R;
import com.dortefen.mobile.search.expose.SearchParams;
import com.dortefen.mobile.search.ui.view.CircleImageView;

import io.github.rockerhieu.textview.MisTextView;

import org.jetbrains.annotations.NotNull;

public class SearchHolderHelper {
    /**
     * 8dp converted to pixels once, when the class is first loaded, using the application context,
     * so BaseApplication must already have its context by then.
     */
    private static final int PADDING = SizeUtils.dp2px(BaseApplication.getAppContext(), 8.0F);

    /**
     * The tag view keeps its current state until loading ends: a failed load hides it with GONE,
     * and a successful load sets the bitmap and makes it VISIBLE.
     */
    public static void SearchTag(Context context, String tagUrl, ImageView imageView){
        Glide.with(context)
                .asBitmap()
                .load(tagUrl)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        imageView.setVisibility(View.GONE);
                    }

                    // super is not called, so the bitmap is applied and the view shown here
                    // directly; setResource below is left empty, so the base class never sets a
                    // resource itself.
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                        imageView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void setResource(@Nullable Bitmap resource) {

                    }
                });
    }
    /**
     * haoma is not read here. With a null or empty imageUrl a fixed default image URL is used;
     * otherwise the size query is appended, e.g. "a.png" becomes
     * "a.png?h=100&w=100&ss=1&cpos=middle". On a failed load the male user icon is shown.
     */
    public static void searchAvatar(String haoma, String imageUrl, CircleImageView circleImageView, boolean isPic) {
        String url;
        if (TextUtils.isEmpty(imageUrl)) {
            url = "https://wos.58cdn.com.cn/GhEdCbAZyGn/meishi01/mis_session_group@3x.png?h=100&w=100&ss=1&cpos=middle";
        } else {
            url = imageUrl + "?h=100&w=100&ss=1&cpos=middle";
        }
        circleImageView.setBorderWidth(0);

        // Padding is reset to zero in the else branch so a view reused for a non-picture avatar
        // does not keep padding from an earlier call.
        if (isPic) {
            circleImageView.setPadding(PADDING, PADDING, PADDING, PADDING);
        } else {
            circleImageView.setPadding(0, 0, 0, 0);
        }

        Glide.with(circleImageView.getContext()).load(url)
                .error(R.drawable.search_icon_user_male)
                .dontAnimate()
                .into(circleImageView);
    }

    /**
     * The avatar load is started first, then the status badge is set from haoma.
     */
    public static void setAvatar(CircleImageView circleImageView, String imageUrl, String haoma, boolean isPic) {
        searchAvatar(haoma, imageUrl, circleImageView, isPic);

        circleImageView.setUserStatus(haoma);
    }

    /**
     * A null name leaves the previous text in place; an empty string is still written.
     */
    public static void setName(MisTextView misTextView, String item){
        if (item != null) {
            misTextView.setText(item);
        }
    }

    /**
     * Null and empty text both hide the view with GONE; any other text shows it.
     */
    public static void setContent(MisTextView misTextView, String item){
        if (!TextUtils.isEmpty(item)){
            misTextView.setVisibility(View.VISIBLE);
            misTextView.setText(item);
        } else {
            misTextView.setVisibility(View.GONE);
        }
    }

    /**
     * A non-null time makes the view visible, while a null time leaves the visibility as it was
     * and clears the text.
     */
    public static void setTime(TextView timeTxt, String time){
        if (time != null){
            timeTxt.setVisibility(View.VISIBLE);
        }
        timeTxt.setText(time);
    }

    /**
     * Only the exact type "contact" shows the status for haoma; every other type hides it.
     * searchType must not be null, because equals is called on it.
     */
    public static void setUserStatus(CircleImageView circleImageView, String haoma, @NotNull @SearchParams.SearchType String searchType) {
        if (searchType.equals("contact")) {
            circleImageView.setUserStatus(haoma);
        } else {
            circleImageView.hideStatus();
        }
    }
}
