/*
 * Supplies the pager with the fragments in the given list, page n being element n; a null list
 * gives no pages.
 */
package com.gardetor.suihui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the main screen, one fragment per page in list order.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mList;

    public FragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment instance from the list is returned, not a new one.
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }
}
