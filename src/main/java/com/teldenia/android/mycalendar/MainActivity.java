/*
 * Main screen of the app: a three-tab pager with an ad banner, whose tab order and theme come from
 * the default shared preferences. onCreate sets up the database helper, the preference defaults,
 * the pager and the tab strip, and starts the ad load; the pause, resume and destroy callbacks
 * forward to the ad view. The Settings screen is opened with request code 1. Its result either
 * triggers a widget update broadcast or restarts this activity, so that a new tab order takes
 * effect.
 */
package com.teldenia.android.mycalendar;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;
import com.teldenia.android.mycalendar.adapter.PagerAdapter;
import com.teldenia.android.mycalendar.custom.CustomActionBarActivity;
import com.teldenia.android.mycalendar.database.SQLiteDBHelper;
import com.teldenia.android.mycalendar.enums.EnumThemeColor;
import com.teldenia.android.mycalendar.fragment.CalendarViewFragment;
import com.teldenia.android.mycalendar.fragment.ListViewFragment;
import com.teldenia.android.mycalendar.fragment.UpcomingViewFragment;
import com.teldenia.android.mycalendar.widgets.MyCalendarAppWidgetProvider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Main Activity class for the holiday listing
 */
public class MainActivity extends CustomActionBarActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = MainActivity.class.getName();
    public final Calendar calendar = new GregorianCalendar();
    public EnumThemeColor themeColor = EnumThemeColor.Grey;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private AdView adView;
    private Menu mainMenu;
    private SharedPreferences settingsPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // load the AsyncTask class early on the main thread
        try {
            // If this fails, the error is only logged and startup goes on.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            Log.e(TAG, "Error when load android.os.AsyncTask in runtime");
        }

        // init db
        SQLiteDBHelper.initializeInstance(this);

        // With readAgain false, the XML defaults are written only on the first run, so user
        // choices are kept. It must run before the tab order is read, so that the key holds a
        // value.
        PreferenceManager.setDefaultValues(this, R.xml.preference, false);

        settingsPref = PreferenceManager.getDefaultSharedPreferences(this);

        adView = (AdView) findViewById(R.id.adView);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Fragments and titles are built by two separate methods that read the same tab-order
        // preference. Their three branches must list the tabs in the same order, or the titles
        // will not match the pages.
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), initializeFragments(), initializeTabTitle());
        mViewPager.setAdapter(mPagerAdapter);

        //set Margin between pages (viewPager)
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        mViewPager.setPageMargin(pageMargin);

        tabs.setViewPager(mViewPager);
        // The activity receives page events through the tab strip, after the strip has been bound
        // to the pager. All three page callbacks below are empty.
        tabs.setOnPageChangeListener(this);

        // A failure while building or loading the ad request is logged, so the activity still
        // starts without an ad.
        try {
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception ex) {
            Log.e(TAG, "Error when init adView", ex);
        }
    }


    @Override
    protected void onResume() {

        // valueOf throws IllegalArgumentException if the stored string is not the exact name of an
        // EnumThemeColor constant.
        String newThemeColor = settingsPref.getString(SettingActivity.KEY_PREF_THEME_COLOR, StaticField.DEFAULT_THEME_COLOR);
        EnumThemeColor enumThemeColor = EnumThemeColor.valueOf(newThemeColor);

        if (!newThemeColor.equals(themeColor)) {
            changeColor(enumThemeColor.getThemeColor());
            themeColor = enumThemeColor;
        }

        // The ad view is null-checked before use, as in onPause and onDestroy.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    /**
     * The stored string is parsed as an int: "0" gives Upcoming first, "1" gives Calendar first,
     * and any other number gives List, Calendar, Upcoming. A non-numeric value throws
     * NumberFormatException.
     */
    private String[] initializeTabTitle() {
        //Arrange the tab order
        String tabOrderSetting = settingsPref.getString(SettingActivity.KEY_PREF_TAB_ORDER, "0");
        String[] mTitles;
        int defaultIndex = Integer.parseInt(tabOrderSetting);

        //adjust the tab order
        if (defaultIndex == 0) {
            mTitles = new String[]{"Upcoming", "Calendar", "List"};
        } else if (defaultIndex == 1) {
            mTitles = new String[]{"Calendar", "Upcoming", "List"};
        } else {
            mTitles = new String[]{"List", "Calendar", "Upcoming"};
        }
        return mTitles;
    }

    /**
     * Each call creates new fragment instances, ordered by the same rule as initializeTabTitle,
     * e.g. "1" gives Calendar, Upcoming, List.
     */
    private List<Fragment> initializeFragments() {
        List<Fragment> fragments = new ArrayList<>();

        //Arrange the tab order
        String tabOrderSetting = settingsPref.getString(SettingActivity.KEY_PREF_TAB_ORDER, "0");
        Fragment[] mFragments;
        int defaultIndex = Integer.parseInt(tabOrderSetting);

        //adjust the tab order
        if (defaultIndex == 0) {
            mFragments = new Fragment[]{new UpcomingViewFragment(), new CalendarViewFragment(), new ListViewFragment()};
        } else if (defaultIndex == 1) {
            mFragments = new Fragment[]{new CalendarViewFragment(), new UpcomingViewFragment(), new ListViewFragment()};
        } else {
            mFragments = new Fragment[]{new ListViewFragment(), new CalendarViewFragment(), new UpcomingViewFragment()};
        }
        fragments.addAll(Arrays.asList(mFragments));
        return fragments;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main, menu);

        // The menu is kept for onKeyUp; it is only assigned once the options menu has been
        // created.
        mainMenu = menu;

        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // On Honeycomb and later, releasing the hardware menu key runs the first item of the
        // inflated menu with FLAG_PERFORM_NO_CLOSE and consumes the event. All other keys go to
        // the superclass.
        if (event.getAction() == KeyEvent.ACTION_UP && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            switch (keyCode) {

                case KeyEvent.KEYCODE_MENU: {
                    MenuItem menuItem = mainMenu.getItem(0);
                    mainMenu.performIdentifierAction(menuItem.getItemId(), Menu.FLAG_PERFORM_NO_CLOSE);
                    return true;
                }
            }
        }

        return super.onKeyUp(keyCode, event);

    }

    /**
     * Returns true for every item. Any exception is printed and rethrown unchecked, which ends the
     * app.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        try {
            switch (item.getItemId()) {
                case R.id.action_setting:
                    Intent intent = new Intent(this, SettingActivity.class);
                    // Request code 1 is the only one that onActivityResult handles.
                    startActivityForResult(intent, 1);
                    break;
                case R.id.action_exit:
                    finish();
                default:
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }


    @Override
    protected void onDestroy() {


        // The ad is destroyed before the superclass runs. An exception thrown by the superclass is
        // logged instead of propagated.
        if (adView != null) {
            adView.destroy();
        }
        try {
            super.onDestroy();
        } catch (Exception ex) {
            Log.e(TAG, "Error while destroying activity", ex);
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two result codes come from SettingActivity, and only the last setResult made there
        // reaches this method.
        if (requestCode == 1) {

            if (resultCode == StaticField.INTENT_RESULT_CODE_RELOAD_WIDGET) {//refresh widget when app had switch to different state

                SharedPreferences preferencess = PreferenceManager.getDefaultSharedPreferences(this);
                boolean existWidget = preferencess.getBoolean(StaticField.PREF_APP_WIDGET_4x1_ON, false);

                // The broadcast is sent only when the widget flag preference is true. It targets
                // the provider directly, with the ids of all its current widget instances, so each
                // of them is redrawn.
                if (existWidget) {
                    Intent intent = new Intent(this, MyCalendarAppWidgetProvider.class);
                    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

                    int[] ids = AppWidgetManager.getInstance(getApplication()).
                            getAppWidgetIds(new ComponentName(getApplication(), MyCalendarAppWidgetProvider.class));
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                    sendBroadcast(intent);
                }
            } else if (resultCode == StaticField.INTENT_RESULT_CODE_RESTART_APP) {
                // Finishing and then restarting with the same intent runs onCreate again, which
                // rebuilds the tabs in the new order.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        }
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public SharedPreferences getSettingPreferences() {
        return settingsPref;
    }

    @Override
    public void onPageSelected(int position) {
    }

}
