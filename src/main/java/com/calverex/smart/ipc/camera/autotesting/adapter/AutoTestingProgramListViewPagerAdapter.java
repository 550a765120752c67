/*
 * Feeds a view pager from a fixed fragment list: the page count is the list's size, and page i
 * shows fragments.get(i) titled titles[i].
 */
package com.calverex.smart.ipc.camera.autotesting.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The program list pages, one fragment each, titled by position from titles.
 */
public class AutoTestingProgramListViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    /**
     * Indexed in step with fragments, so it needs an entry for each fragment.
     */
    private final String[] titles;

    public AutoTestingProgramListViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        // With this behavior only the page on screen reaches the resumed state; the other pages
        // stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
