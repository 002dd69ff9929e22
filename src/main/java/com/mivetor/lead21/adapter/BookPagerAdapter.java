/*
 * Supplies a fixed six pages to a view pager, each a new GradeUnitFragment built with its page
 * index. FragmentPagerAdapter calls getItem only when it has no fragment yet for that page.
 */
package com.mivetor.lead21.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mivetor.lead21.fragment.GradeUnitFragment;

public class BookPagerAdapter extends FragmentPagerAdapter {
    private static final int PAGE_COUNT = 6;

    public BookPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return new GradeUnitFragment(position);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
