/*
 * Serves a fixed array of fragments and a matching array of tab titles to a
 * FragmentStatePagerAdapter, using the page position as the index into both. The title array must
 * be at least as long as the fragment array, and a null fragment array gives zero pages.
 */
package com.talveto.app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * 企业信息Fragment适配器
 *
 */
public class EnterpriseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private Fragment[] mFragments;
    private String[] mTitles;

    public EnterpriseFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        // A null array counts as zero pages instead of throwing an exception.
        return mFragments == null ? 0 : mFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
