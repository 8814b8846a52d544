/*
 * Checks SettingActivity's preference screen. It covers the summaries shown, the result code set
 * when holiday, tab-order or theme preferences change, and the intents that share, rate, more apps
 * and feedback start. Each action shows its own toast when no installed app handles it. Fake text
 * senders are registered with the package manager so share and feedback have candidates to
 * resolve.
 */
package com.teldenia.android.mycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.Preference;

import com.teldenia.android.mycalendar.preference.ListPreferenceThemeSelect;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * findPreference on an activity is deprecated API.
 */
@SuppressWarnings("deprecation")
public class SettingActivityTest extends AppTestBase {

    /**
     * idle lets work posted during setup finish before the screen is read.
     */
    private SettingActivity startSettings() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Calls the preference's click listener directly. A preference without a listener gives a
     * NullPointerException here.
     */
    private static void click(SettingActivity activity, String key) {
        Preference preference = activity.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    /**
     * Registers an activity answering ACTION_SEND with text/plain under the given package, named
     * package plus ".Send".
     */
    private void addTextSender(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Send";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @Test
    public void showsVersionTabOrderAndThemeWhoseSummaryFollowsTheChoice() {
        SettingActivity activity = startSettings();

        assertEquals("1.0", activity.findPreference(SettingActivity.KEY_PREF_VERSION).getSummary());
        assertEquals("Upcoming, Calendar, List", activity.findPreference(SettingActivity.KEY_PREF_TAB_ORDER).getSummary());
        ListPreferenceThemeSelect theme = (ListPreferenceThemeSelect) activity.findPreference(SettingActivity.KEY_PREF_THEME_COLOR);
        assertEquals("Blue", theme.getSummary());
        // setValue both stores the choice and moves the summary to the new label.
        theme.setValue("Red");
        assertEquals("Red", theme.getSummary());
        assertEquals("Red", prefs().getString(SettingActivity.KEY_PREF_THEME_COLOR, null));
    }

    @Test
    public void holidayChoicesReturnReloadWidget() {
        // The three holiday-related keys each get a fresh activity, so each result code comes from
        // that one change only. The state is set to JHR, the period to 7 and the school switch to
        // off.
        String[] keys = {SettingActivity.KEY_PREF_STATE, SettingActivity.KEY_PREF_UPCOMING_PERIOD, SettingActivity.KEY_PREF_SCHOOL_HOLIDAY};
        for (String key : keys) {
            SettingActivity activity = startSettings();
            if (key.equals(SettingActivity.KEY_PREF_SCHOOL_HOLIDAY)) {
                prefs().edit().putBoolean(key, false).commit();
            } else {
                prefs().edit().putString(key, key.equals(SettingActivity.KEY_PREF_STATE) ? "JHR" : "7").commit();
            }
            assertEquals(key, StaticField.INTENT_RESULT_CODE_RELOAD_WIDGET, shadowOf(activity).getResultCode());
            assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(StaticField.EXTRA_RELOAD_WIDGET, false));
        }
    }

    @Test
    public void tabOrderChoiceShowsNoticeAndReturnsRestart() {
        SettingActivity activity = startSettings();

        // Changing the order sets the restart result, updates the summary and opens the notice
        // dialog.
        prefs().edit().putString(SettingActivity.KEY_PREF_TAB_ORDER, "1").commit();

        assertEquals(StaticField.INTENT_RESULT_CODE_RESTART_APP, shadowOf(activity).getResultCode());
        assertEquals("Calendar, Upcoming, List", activity.findPreference(SettingActivity.KEY_PREF_TAB_ORDER).getSummary());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("Change Tab Ordering", shadowOf(notice).getTitle());
    }

    @Test
    public void shareRateMoreAppsAndFeedbackStartTheirIntents() {
        addTextSender("com.example.notes");
        addTextSender("com.example.mail");
        SettingActivity activity = startSettings();

        // The share text carries the app's package id.
        click(activity, SettingActivity.KEY_PREF_SHARE);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.teldenia.android.mycalendar"));

        click(activity, SettingActivity.KEY_PREF_RATE);
        assertEquals("market://details?id=com.teldenia.android.mycalendar",
                shadowOf(activity).getNextStartedActivity().getDataString());
        click(activity, SettingActivity.KEY_PREF_MORE_APP);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://search"));

        // With two senders registered, the chooser's target intent is pinned to the mail package.
        // Its initial-intents array is empty.
        click(activity, SettingActivity.KEY_PREF_FEEDBACK);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", mail.getPackage());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }

    @Test
    public void eachActionShowsItsToastWhereNothingHandlesIt() {
        // With checkActivities on, starting an intent nobody handles throws, so each action falls
        // back to its toast.
        shadowOf(app).checkActivities(true);
        SettingActivity activity = startSettings();

        click(activity, SettingActivity.KEY_PREF_SHARE);
        assertEquals(app.getString(R.string.msg_no_suitable_app_found), ShadowToast.getTextOfLatestToast());
        click(activity, SettingActivity.KEY_PREF_RATE);
        assertEquals(app.getString(R.string.msg_play_store_not_found), ShadowToast.getTextOfLatestToast());
        click(activity, SettingActivity.KEY_PREF_MORE_APP);
        // A count of 3 shows that more apps raised its own toast and did not just leave rate's on
        // screen.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.msg_play_store_not_found), ShadowToast.getTextOfLatestToast());
        click(activity, SettingActivity.KEY_PREF_FEEDBACK);
        assertEquals(app.getString(R.string.msg_email_client_not_found), ShadowToast.getTextOfLatestToast());

        // A sender outside mail still leaves feedback without a client; the count rising to 5
        // shows a new toast was raised.
        addTextSender("com.example.notes");
        click(activity, SettingActivity.KEY_PREF_FEEDBACK);
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.msg_email_client_not_found), ShadowToast.getTextOfLatestToast());
    }
}
