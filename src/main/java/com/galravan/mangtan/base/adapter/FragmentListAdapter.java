/*
 * ViewPager2 adapter that serves pages from a caller-supplied list of Fragment instances, where
 * each page's position is its index in that list.
 */
package com.galravan.mangtan.base.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentStateAdapter {

    private List<Fragment> fragments;

    public FragmentListAdapter(FragmentActivity fa, List<Fragment> fragments) {
        super(fa);
        this.fragments = fragments;
    }

    public FragmentListAdapter(Fragment fragment, List<Fragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }


    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero pages, so neither case reaches
        // createFragment or fragments.get.
        return fragments == null || fragments.size() < 1 ? 0 : fragments.size();
    }
}
