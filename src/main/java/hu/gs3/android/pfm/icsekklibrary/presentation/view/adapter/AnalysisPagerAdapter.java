/*
 * Feeds a view pager its pages straight from a list of fragments: the page count is the list's
 * size, and page n is the fragment at index n.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the analysis screen, in the order given.
 */
public class AnalysisPagerAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference, not copied, so getItem and getCount both read the caller's own list.
     */
    private final List<Fragment> fragments;

    public AnalysisPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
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
