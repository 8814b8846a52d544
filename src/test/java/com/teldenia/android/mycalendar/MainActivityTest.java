/*
 * Checks MainActivity's shell. Tab titles and the fragment at each page follow the tab-order
 * preference. The settings menu item and the menu key open SettingActivity for result with request
 * code 1, and exit finishes the activity. The two result codes from settings either broadcast a
 * widget update or restart the activity. A theme colour saved while settings were open tints the
 * tab strip and upcoming dates once the activity resumes.
 */
package com.teldenia.android.mycalendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.teldenia.android.mycalendar.enums.EnumThemeColor;
import com.teldenia.android.mycalendar.fragment.CalendarViewFragment;
import com.teldenia.android.mycalendar.fragment.ListViewFragment;
import com.teldenia.android.mycalendar.fragment.UpcomingViewFragment;
import com.teldenia.android.mycalendar.widgets.MyCalendarAppWidgetProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

public class MainActivityTest extends AppTestBase {

    /**
     * Joins the page titles with single spaces so a whole order can be compared as one string.
     */
    private static String titles(MainActivity activity) {
        PagerAdapter adapter = ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.append(adapter.getPageTitle(i)).append(' ');
        }
        return titles.toString().trim();
    }

    @Test
    public void startShowsThreeTabsInDefaultOrderWithBannerAndThemeColour() {
        MainActivity activity = startMain();

        // With no saved order, the tabs run Upcoming, Calendar, List.
        assertEquals("Upcoming Calendar List", titles(activity));
        assertNotNull(activity.findViewById(R.id.adView));
        assertEquals(EnumThemeColor.Blue, activity.themeColor);
        assertEquals(EnumThemeColor.Blue.getThemeColor(),
                ((PagerSlidingTabStrip) activity.findViewById(R.id.tabs)).getIndicatorColor());
    }

    @Test
    public void tabOrderSettingArrangesTitlesAndPagesAlike() {
        // Each row pairs a stored order value with its expected titles. The matching row of pages
        // gives the fragment class at each position, so titles and pages are checked against the
        // same order.
        String[][] orders = {{"1", "Calendar Upcoming List"}, {"2", "List Calendar Upcoming"}};
        Class<?>[][] pages = {{CalendarViewFragment.class, UpcomingViewFragment.class, ListViewFragment.class},
                {ListViewFragment.class, CalendarViewFragment.class, UpcomingViewFragment.class}};
        for (int i = 0; i < orders.length; i++) {
            prefs().edit().putString(SettingActivity.KEY_PREF_TAB_ORDER, orders[i][0]).commit();
            MainActivity activity = startMain();
            assertEquals(orders[i][1], titles(activity));
            // The app's own adapter is named in full because the support library's PagerAdapter is
            // imported under that short name.
            com.teldenia.android.mycalendar.adapter.PagerAdapter adapter = (com.teldenia.android.mycalendar.adapter.PagerAdapter)
                    ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter();
            for (int page = 0; page < 3; page++) {
                assertEquals(pages[i][page], adapter.getItem(page).getClass());
            }
        }
    }

    @Test
    public void menuOpensSettingsForResultAndExitCloses() {
        MainActivity activity = startMain();
        ShadowActivity shadow = shadowOf(activity);

        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadow.clickMenuItem(R.id.action_setting));
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);

        // A key-up of the menu key takes the same path as the menu item.
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertEquals(SettingActivity.class.getName(),
                shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());

        shadow.clickMenuItem(R.id.action_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reloadWidgetResultUpdatesPlacedWidgetsOnly() {
        MainActivity activity = startMain();
        ComponentName provider = new ComponentName(app, MyCalendarAppWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        // A widget id is bound, but the first reload still broadcasts nothing because
        // PREF_APP_WIDGET_4x1_ON is unset. Once that flag is set, exactly one update goes to the
        // provider carrying the bound id 7.
        manager.bindAppWidgetIdIfAllowed(7, provider);

        activity.onActivityResult(1, StaticField.INTENT_RESULT_CODE_RELOAD_WIDGET, new Intent());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        prefs().edit().putBoolean(StaticField.PREF_APP_WIDGET_4x1_ON, true).commit();
        activity.onActivityResult(1, StaticField.INTENT_RESULT_CODE_RELOAD_WIDGET, new Intent());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(1, broadcasts.size());
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, broadcasts.get(0).getAction());
        assertEquals(provider, broadcasts.get(0).getComponent());
        assertArrayEquals(new int[]{7}, broadcasts.get(0).getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }

    @Test
    public void restartResultRestartsWithTheNewTabOrder() {
        MainActivity activity = startMain();
        prefs().edit().putString(SettingActivity.KEY_PREF_TAB_ORDER, "1").commit();

        // The restart path reads no data, so a null intent is enough. The activity finishes and
        // starts its own intent again.
        activity.onActivityResult(1, StaticField.INTENT_RESULT_CODE_RESTART_APP, null);

        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getIntent(), restart);
        // Building an activity from the recorded intent shows that the restarted activity picks up
        // the new order.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("Calendar Upcoming List", titles(restarted));
    }

    @Test
    public void themeColourChosenInSettingsTintsTabsAndUpcomingDatesOnReturn() {
        // The controller is kept so pause and resume can mimic coming back from settings. idle
        // runs any work posted to the main looper before checks.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        prefs().edit().putString(SettingActivity.KEY_PREF_THEME_COLOR, "Red").commit();

        controller.pause().resume();
        idle();

        MainActivity activity = controller.get();
        int red = EnumThemeColor.Red.getThemeColor();
        assertEquals(red, ((PagerSlidingTabStrip) activity.findViewById(R.id.tabs)).getIndicatorColor());
        ListView upcoming = (ListView) showTab(activity, UpcomingViewFragment.class).getView()
                .findViewById(R.id.list_upcoming_holiday);
        TextView date = (TextView) upcoming.getAdapter().getView(0, null, upcoming)
                .findViewById(R.id.txtvw_upcoming_holiday_date);
        assertEquals(red, date.getCurrentTextColor());
    }
}
