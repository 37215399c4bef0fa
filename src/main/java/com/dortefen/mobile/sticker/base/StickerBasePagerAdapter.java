/*
 * Abstract ViewPager adapter in which subclasses build each page in onCreateView. instantiateItem
 * adds the returned view to the container and returns the view itself as the page key.
 * isViewFromObject matches that key by identity, and destroyItem casts it back to a View to remove
 * it.
 */
package com.dortefen.mobile.sticker.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public abstract class StickerBasePagerAdapter<D> extends PagerAdapter {


    public abstract void setData(D data);
    public abstract View onCreateView(@NonNull Context context, @NonNull ViewGroup container , int position);

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View child = onCreateView(container.getContext(),container, position);
        container.addView(child);
        return child;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes ViewPager destroy and recreate all pages on
        // notifyDataSetChanged, so changed data always shows up.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
