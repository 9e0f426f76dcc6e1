/*
 * Serves fragments from a list that can be replaced; setFragments swaps the whole list and calls
 * notifyDataSetChanged so the pager reads the new count.
 */
package com.lanrenia.drugstore.weight;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页底部各tab的页面适配器
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        // The caller's list is kept as it is, not copied, so later edits to it change what getItem
        // and getCount return.
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
