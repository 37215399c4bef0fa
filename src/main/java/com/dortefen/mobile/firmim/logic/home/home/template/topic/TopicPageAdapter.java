/*
 * Supplies one TopicItemFragment per category to a ViewPager, each given the shared refresh
 * layout. Because getItemPosition returns POSITION_NONE and destroyItem is empty, fragments stay
 * in the FragmentManager. super.instantiateItem reuses the fragment already stored for a position,
 * so instantiateItem then refreshes that fragment and passes its current category through
 * reloadData. setHomeCategories replaces the category list in place.
 */
package com.dortefen.mobile.firmim.logic.home.home.template.topic;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dortefen.mobile.firmim.logic.home.home.template.RefreshLayoutAction;
import com.dortefen.mobile.firmim.logic.topic.detail.model.MagicHomeCategory;

import java.util.List;

public class TopicPageAdapter extends FragmentPagerAdapter {

    private List<MagicHomeCategory> categories;
    private RefreshLayoutAction refreshLayout;

    public TopicPageAdapter(FragmentManager fm, List<MagicHomeCategory> categories) {
        this(fm, categories, null);
    }

    /**
     * refreshLayout may be null; the fragments check for null before using it.
     */
    public TopicPageAdapter(FragmentManager fm, List<MagicHomeCategory> categories, RefreshLayoutAction refreshLayout) {
        super(fm);
        this.categories = categories;
        this.refreshLayout = refreshLayout;
    }

    private Fragment createFragment(int position) {
        // The base class calls getItem only when it holds no fragment yet for this position.
        TopicItemFragment fragment = TopicItemFragment.newInstance(categories.get(position), position);
        fragment.addRichRefreshLayout(refreshLayout);
        return fragment;
    }

    @Override
    public int getCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    // Forces the pager to rebuild its pages when the data set changes.
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TopicItemFragment fragment = (TopicItemFragment) super.instantiateItem(container, position);
        fragment.notifyData();

        // Every category is passed to reloadData. Example: with 4 categories,
        // positions 0 to 3 are reloaded.
        if (categories != null && position < categories.size()) {
            fragment.reloadData(categories.get(position), position);
        }
        return fragment;

    }

    public void setHomeCategories(List<MagicHomeCategory> homeCategories) {
        // Clears and refills the list given to the constructor, so that list must be modifiable
        // and is shared with the caller.
        categories.clear();
        categories.addAll(homeCategories);
        notifyDataSetChanged();
    }
}
