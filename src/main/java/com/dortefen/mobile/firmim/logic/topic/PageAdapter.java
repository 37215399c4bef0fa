/*
 * Hands the pager the fragments built in advance and labels each page with the name of the
 * category at the same index. The page count comes from the fragment list, so categories needs at
 * least as many entries for getPageTitle to stay in range. getItem returns the stored instance
 * instead of creating a new one.
 */
package com.dortefen.mobile.firmim.logic.topic;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dortefen.mobile.firmim.logic.topic.category.PageFragment;
import com.dortefen.mobile.firmim.logic.topic.detail.model.MagicHomeCategory;

import java.util.List;

/**
 * 页面 Adapter
 */
public class PageAdapter extends FragmentPagerAdapter {

    private List<PageFragment> fragments;
    private List<MagicHomeCategory> categories;

    public PageAdapter(FragmentManager fm, List<PageFragment> fragments, List<MagicHomeCategory> categories) {
        super(fm);
        this.fragments = fragments;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        //返回对应下标的fragment
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).name;
    }
}
