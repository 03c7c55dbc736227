/*
 * Pager adapter that serves fragments by position from a caller-supplied list, which is held by
 * reference, so later changes to that list show through.
 */
package com.telrenex.library.weight;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * fragment列表
     */
    private List<Fragment> mFragmentList;

    public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // A null list, or a position past its end, yields null instead of throwing.
        if (mFragmentList != null && position < mFragmentList.size()) {
            return mFragmentList.get(position);
        }

        return null;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }
}
