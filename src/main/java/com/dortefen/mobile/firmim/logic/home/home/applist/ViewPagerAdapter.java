/*
 * PagerAdapter whose pages are prebuilt GridViews, with each page view also serving as its own key
 * object. Because getItemPosition always returns POSITION_NONE, a notifyDataSetChanged after
 * setPages makes the pager drop and re-add every page instead of keeping the old ones.
 */
package com.dortefen.mobile.firmim.logic.home.home.applist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<GridView> pages = new ArrayList<>();

    ViewPagerAdapter() {

    }

    void setPages(List<GridView> pages) {
        if (this.pages.size() > 0) {
            this.pages.clear();
        }
        // Only the references are copied, so later changes to the caller's list are not seen.
        this.pages.addAll(pages);
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 生成对应位置的页面
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A page must not already have a parent when it is added; destroyItem removes it so the
        // same GridView can be added again later.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object){
        return POSITION_NONE;
    }
}
