package com.teldenia.android.mycalendar.custom;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;

import com.astuetz.PagerSlidingTabStrip;

/**
 * An activity with an action bar and a tab strip that both take the theme colour.
 */
public class CustomActionBarActivity extends FragmentActivity {

    protected PagerSlidingTabStrip tabs;

    protected void changeColor(int newColor) {
        tabs.setIndicatorColor(newColor);
        getActionBar().setBackgroundDrawable(new ColorDrawable(newColor));
    }
}
