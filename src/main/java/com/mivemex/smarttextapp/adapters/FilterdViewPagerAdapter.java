package com.mivemex.smarttextapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mivemex.smarttextapp.activites.FilterdMessgeActivity;
import com.mivemex.smarttextapp.fragment.FilterdDataFragment;

/**
 * One tab per position. Titles come from the array passed in, but each page's fragment is built
 * from FilterdMessgeActivity's static arrays.
 */
public class FilterdViewPagerAdapter extends FragmentStatePagerAdapter {


    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created
    CharSequence Number[]; // This will Store the Number of of the Tabs which are Going to be passed when ViewPagerAdapter is created
    int NumbOfTabs; // Store the number of tabs, this will also be passed when the ViewPagerAdapter is created


    // Build a Constructor and assign the passed Values to appropriate values in the class
    public FilterdViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], CharSequence mNumber[], int mNumbOfTabs) {
        super(fm);

        this.Titles = mTitles;
        this.Number = mNumber;
        this.NumbOfTabs = mNumbOfTabs;

    }

    //This method return the fragment for the every position in the View Pager
    @Override
    public Fragment getItem(int position) {
        // Both static arrays need at least NumbOfTabs entries. FragmentStatePagerAdapter may call
        // this again for a page it destroyed earlier, so the arrays must still hold the same
        // values then.
        return FilterdDataFragment.newInstancess(FilterdMessgeActivity.SentdescriptionArray[position], FilterdMessgeActivity.SentdnumberArray[position]);
    }


    // This method return the titles for the Tabs in the Tab Strip
    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip
    @Override
    public int getCount() {
        // Must not exceed the length of Titles, or getPageTitle throws for the last tabs.
        return NumbOfTabs;
    }

}
