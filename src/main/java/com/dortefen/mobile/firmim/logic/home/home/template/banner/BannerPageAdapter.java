/*
 * Supplies banner pages to a ViewPager, inflating one image page per position and mapping pager
 * positions onto a stored banner list. With two or more banners it reports 10000 pages and takes
 * each position modulo the list size, so swiping and auto-advance appear to loop. Each page's
 * width is 300dp expressed as a fraction of the screen width. Clicks on a page go to the
 * registered OnPageClickListener with the real list index.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.common.utils.DisplayUtil;
import com.dortefen.mobile.base.common.utils.ScreenUtils;
import com.dortefen.mobile.firmim.R;

import java.util.ArrayList;
import java.util.List;

public class BannerPageAdapter extends PagerAdapter {

    /**
     * The adapter keeps its own list; setBannerList clears it and copies the elements in rather
     * than holding the caller's list.
     */
    private List<BannerBean> banners = new ArrayList<>();
    private OnPageClickListener listener;
    private LayoutInflater inflater;
    private Context context;

    public BannerPageAdapter(ViewPager viewPager, Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * position has already been reduced to an index into banners by instantiateItem. A listener
     * must be set through setOnPageClickListener before any page is clicked.
     */
    private void handleItemClick(int position, View view) {
        listener.onPageItemClicked(position, banners.get(position));
    }

    /**
     * The caller must follow this with notifyDataSetChanged, as BannerUI does, for the pager to
     * pick up the new list.
     */
    protected void setBannerList(List<BannerBean> banners) {
        this.banners.clear();
        this.banners.addAll(banners);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The page object returned from instantiateItem is the inflated view itself, so identity
        // comparison is enough.
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    // More than one banner: report a large count so the pager can loop endlessly
    @Override
    public int getCount() {
        if (banners == null || banners.size() == 0) {
            return 0;
        } else if (banners.size() == 1) {
            return 1;
        }
        // Example: with 3 banners, pages 0 to 9999 map back to 0, 1, 2, 0, … through the modulo in
        // instantiateItem.
        return 10000;
    }

    @Override
    public float getPageWidth(int position) {
        int px = DisplayUtil.dip2px(BaseApplication.getAppContext(), 300);
        // Example: if dip2px yields 900px on a 1080px-wide screen, this returns about 0.83, so
        // part of the neighbouring page stays visible.
        float width = (float) px / ScreenUtils.getScreenWidth(context);
        return width;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View item = inflater.inflate(R.layout.item_banner, container, false);
        ImageView ivBanner = item.findViewById(R.id.iv_banner);

        // Example: with 3 banners, pager position 151 loads banner 151 % 3 = 1.
        final int realPosition = position % banners.size();
        Glide.with(context)
                .load(banners.get(realPosition).image)
                .placeholder(R.drawable.background_banner_shape)
                .error(R.drawable.background_banner_shape)
                .into(ivBanner);
        // The lambda captures the reduced index, so the listener receives the banner shown rather
        // than the raw pager position.
        item.setOnClickListener(v -> handleItemClick(realPosition, v));

        container.addView(item);
        return item;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemPosition(Object obj) {
        // POSITION_NONE makes each notifyDataSetChanged destroy and re-create every live page, so
        // a new banner list is redrawn.
        return POSITION_NONE;
    }


    public interface OnPageClickListener {
        public void onPageItemClicked(int position, BannerBean data);
    }

}
