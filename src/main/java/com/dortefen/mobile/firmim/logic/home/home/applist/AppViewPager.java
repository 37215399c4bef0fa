/*
 * ViewPager subclass that adds nothing beyond the two standard constructors, so it can be named in
 * layout XML under its own type.
 */
package com.dortefen.mobile.firmim.logic.home.home.applist;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class AppViewPager extends ViewPager{
    public AppViewPager(@NonNull Context context) {
        super(context);
    }
    public AppViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
