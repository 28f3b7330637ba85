/*
 * Tabbed ViewPager adapter backed by a list of fragments and a matching list of tab titles, both
 * indexed by page position. setFragmentsAndTitles swaps the pages at runtime: it removes the old
 * fragments from the shared FragmentManager, installs the new list and calls notifyDataSetChanged.
 * getItemPosition then reports removed fragments, or all pages when recreateItems is set, as gone,
 * so the pager rebuilds them.
 */
package com.galravan.mangtan.base.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private boolean recreateItems;
    private List<Fragment> fragments;
    private List<String> titles;
    /**
     * Kept so setFragmentsAndTitles removes the old fragments from the same manager that was
     * passed to super and holds them.
     */
    private FragmentManager fragmentManager;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        this(fm, fragments, titles, false);
    }

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles, boolean recreateItems) {
        // 只有当前页的fragment进入resumed状态
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.titles = titles;
        this.recreateItems = recreateItems;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setFragments(List<Fragment> fragments) {
        setFragmentsAndTitles(fragments, null);
    }

    public void setFragmentsAndTitles(List<Fragment> fragments, List<String> titles) {
        // A null titles list keeps the current titles, which is how setFragments swaps fragments
        // alone; getPageTitle indexes titles by the same positions as the fragments.
        if (null != titles) {
            this.titles = titles;
        }
        // 先移除旧的fragment, 再替换列表
        if (this.fragments != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment f : this.fragments) {
                transaction.remove(f);
            }
            transaction.commitAllowingStateLoss();
            // Runs the removal now instead of later, so by the time notifyDataSetChanged calls
            // getItemPosition the old fragments already report isAdded false.
            fragmentManager.executePendingTransactions();
        }

        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments == null || fragments.size() < 1 ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // When recreateItems is set, notifyDataSetChanged treats every page as changed and
        // rebuilds it. Otherwise existing pages stay in place, unless setFragments removed their
        // fragment.
        return recreateItems || !((Fragment) object).isAdded() ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }
}
