/*
 * Base for Robolectric tests at a fixed screen size. It resets the database helper singleton
 * before each test. It also offers helpers to reach the default preferences, run pending
 * main-looper work, start MainActivity and switch its pager to a given fragment.
 */
package com.teldenia.android.mycalendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.teldenia.android.mycalendar.database.SQLiteDBHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * Each test gets a new application, so the database helper that the previous one made is
 * dropped first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h820dp")
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void newDatabase() throws Exception {
        // Reflection reaches the private static field, as the helper offers no way to clear it.
        Field instance = SQLiteDBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Closes the previous test's helper before dropping it, so its connection is released.
        if (instance.get(null) != null) {
            ((SQLiteDBHelper) instance.get(null)).close();
        }
        // With the field cleared, the next initializeInstance builds a helper on this test's
        // application.
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper, so posted UI work finishes before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static MainActivity startMain() {
        // setup drives the activity through create, start, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Shows the page that holds the fragment of the given class and returns that fragment.
     */
    protected static <T extends Fragment> T showTab(MainActivity activity, Class<T> type) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // The cast assumes a FragmentPagerAdapter; getItem hands back the fragment from its
            // list at that index.
            Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            if (type.isInstance(page)) {
                // Switches pages without smooth scrolling, so the page shows as soon as the looper
                // is idle.
                pager.setCurrentItem(i, false);
                idle();
                return type.cast(page);
            }
        }
        // Fails the test when no page holds a fragment of the class.
        throw new AssertionError(type + " is not a tab");
    }
}
