/*
 * Wraps Glide requests that load images into an ImageView with fixed placeholder styles. Icon
 * loads show a bundled default image while loading and on failure, head and list images use a
 * center-cropped default picture as a thumbnail, and comment images load with no fallback.
 */
package com.dortefen.mobile.firmim;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * 说明：类加载库，控制全局图片风格及显示
 *
 */
public class ImageLoader {

    /**
     * 主页工作台的首页icon
     */
    public static void HomeServiceIcon(@NonNull Context context, final int url, @NonNull final ImageView v){
        // url is an int here, so Glide loads a drawable resource id rather than a remote address.
        Glide.with(context)
                .load(url)
                .placeholder(R.mipmap.ico_morentupian)
                .error(R.mipmap.ico_morentupian)
                .into(v);
    }


    /**
     * 话题详情的头像
     */

    public static void TopicDetailHead(@NonNull Context context,@NonNull final  String url ,@NonNull final ImageView v){
        Glide.with(context).load(url).thumbnail(    Glide.with(context).load(R.mipmap.magichome_default_pic).centerCrop()).centerCrop().into(v);

    }

    /**
     * 应用卡片的Icon加载
     */
    public static void appIcon(@NonNull Context context, final String url, @NonNull final ImageView v){
        Glide.with(context)
                .load(url).placeholder(R.mipmap.ico_morentupian).error(R.mipmap.ico_morentupian)
                .into(v);
    }

    /**
     * 主页话题列表的item封面
     */
    public static void topicListItem(@NonNull Context context, @NonNull final String url , @NonNull final ImageView v){
        Glide.with(context).load(url).thumbnail(    Glide.with(context).load(R.mipmap.magichome_default_pic).centerCrop()).centerCrop().into(v);
    }

    /**
     * 话题评论item的图片
     */
    public static void topicCommentItem(@NonNull Context context, @NonNull final String url , @NonNull final ImageView v){
        // No placeholder or error image is set, unlike the other loaders.
        Glide.with(context).load(url).into(v);
    }

}
