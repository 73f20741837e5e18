package com.mivemex.smarttextapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mivemex.smarttextapp.activites.SortestMessageActivity;
import com.mivemex.smarttextapp.fragment.SortestDataFragment;

/**
 * One page per tab. Pages are built from static arrays on SortestMessageActivity, not from the
 * arrays passed to the constructor.
 */
public class SortestMessageViewPagerAdapter extends FragmentStatePagerAdapter
{
    public static int backPosition;
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    CharSequence Number[];
    // This will Store the Number of Tabs
    int NumbOfTabs;


    // Build a Constructor and assign the passed Values to appropriate values in the class
    public SortestMessageViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], CharSequence[] mNumber, int mNumbOfTabs)
    {
        super(fm);
        this.Titles = mTitles;
        this.Number = mNumber;
        // The tab count comes from the caller, not from the length of Titles.
        this.NumbOfTabs = mNumbOfTabs;
    }







    // This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {
            // SeconddescriptionArray and SecondnumberArray need at least NumbOfTabs entries, or
            // paging past their end throws.
            return SortestDataFragment.newInstances(SortestMessageActivity.SeconddescriptionArray[position], SortestMessageActivity.SecondnumberArray[position]);


    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles also needs at least NumbOfTabs entries.
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
