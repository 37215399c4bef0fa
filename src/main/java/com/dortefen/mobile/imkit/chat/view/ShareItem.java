/*
 * Fixed set of share targets. Each constant pairs the label ShareAdapter displays with the
 * drawable resource it shows as the icon.
 */
package com.dortefen.mobile.imkit.chat.view;

import androidx.annotation.DrawableRes;

import com.dortefen.mobile.imkit.R;

public enum ShareItem {
    WECHAT("微信好友", R.drawable.share_icon_weixin),
    MIS("美事", R.drawable.share_icon_meishi);


    @DrawableRes
    private int icon;
    private String name;

    ShareItem(String name, @DrawableRes int icon) {
        this.name = name;
        this.icon = icon;
    }

    public @DrawableRes
    int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
