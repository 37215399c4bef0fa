/*
 * Supplies a ViewPager with pages from a fragment list and titles from a parallel string list,
 * both held by the adapter. The constructor fills only the fragments, and titles stay empty until
 * updateData replaces both lists. Through getItemPosition, updateData then makes the pager rebuild
 * every page.
 */
package com.dortefen.mobile.search.ui.main;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Filled by addAll from the caller's list, so later changes to that list do not reach the
     * pager until updateData.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabFragmentAdapter(FragmentManager fragmentManager, List<? extends Fragment> data) {
        super(fragmentManager);
        if (data == null) {
            return;
        }
        fragments.addAll(data);

    }

    public void updateData(List<String> strings, List<? extends Fragment> fragments) {
        titles.clear();
        // strings must be non-null and hold at least one title per fragment, since getPageTitle
        // indexes it by page position. Titles are replaced even when fragments is null, but then
        // no notify is sent.
        titles.addAll(strings);
        if (fragments == null) {
            return;
        }
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    /**
     * Delegates to super, so the base class removes a page that leaves the window and saves its
     * state.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged drop and recreate all pages, so
        // fragments swapped in by updateData replace the old ones.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
