/*
 * Contract for two share entry points, each taking a context and a bundle-info string.
 */
package com.dortefen.mobile.imkit.utils;

import android.content.Context;

public interface ShareAction {
    /**
     * 微信
     */
    void shareWX(Context context, String bundleInfo);

    /**
     * 会议卡片
     */
    void shareMis(Context context, String bundleInfo);
}
