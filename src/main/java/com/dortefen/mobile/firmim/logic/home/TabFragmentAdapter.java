/*
 * Supplies a ViewPager with tab fragments through FragmentStatePagerAdapter, keeping its own copy
 * of the caller's list. It keeps pages alive in destroyItem and returns POSITION_NONE from
 * getItemPosition, so updateData can swap in a new set of tabs.
 */
package com.dortefen.mobile.firmim.logic.home;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // A null list leaves the adapter with zero pages.
        if (fragments == null) {
            return;
        }
        this.fragments.addAll(fragments);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // pages are never destroyed, except one that updateData dropped from the list
        if (!fragments.contains(object)) {
            super.destroyItem(container, position, object);
        }
    }

    public void updateData(List<Fragment> fragments) {
        // A null list is ignored and the current pages stay. Otherwise the copy is replaced in
        // full before the pager is notified.
        if (fragments == null) {
            return;
        }
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager re-query every page after notifyDataSetChanged, which is
        // what lets a replaced list take effect.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }
}
