package com.mivemex.smarttextapp.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mivemex.smarttextapp.activites.GroupActivity;
import com.mivemex.smarttextapp.fragment.GroupDataFragment;

/**
 * Each page is a GroupDataFragment. The page count comes from the constructor.
 */
public class GroupViewPagerAdapter  extends FragmentStatePagerAdapter {

    //Integer to count number of tabs
    int NumbOfTabs;
    CharSequence Titles[];
    CharSequence Number[];

    public GroupViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], CharSequence mNumber[],
                                 int mNumbOfTabs) {

        super(fm);
        this.Titles = mTitles;
        this.Number = mNumber;
        this.NumbOfTabs = mNumbOfTabs;

    }

    //This method return fragment for every position in the View pager
    @Override
    public Fragment getItem(int position) {

        // Arguments come from the static GroupActivity arrays, not from Titles or Number. Those
        // arrays need at least NumbOfTabs entries.
        return GroupDataFragment.newInstancess(GroupActivity.descriptionArray[position], GroupActivity.numberArray[position]);
    }

    // This method is used in the tab Layout to return the title of tab
    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
