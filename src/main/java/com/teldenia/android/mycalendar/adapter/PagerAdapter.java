/*
 * Serves a fixed list of fragments to a ViewPager by position, titled from the array at the same
 * index; the array must be at least as long as the list, since getCount follows the list alone.
 */
package com.teldenia.android.mycalendar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The main screen's pages, titled in the same order as the fragments.
 */
public class PagerAdapter extends FragmentPagerAdapter {

  private List<Fragment> mFragments;

  private String[] mTitles;

  public PagerAdapter(FragmentManager pFragmentManager, List<Fragment> pFragments, String[] pTitles) {
    super(pFragmentManager);
    mFragments = pFragments;
    mTitles = pTitles;
  }

  @Override
  public Fragment getItem(int position) {
    return mFragments.get(position);
  }

  @Override
  public int getCount() {
    return mFragments.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return mTitles[position];
  }
}
