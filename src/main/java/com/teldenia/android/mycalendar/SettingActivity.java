/*
 * Preference screen built from the same XML that MainActivity uses for defaults. onCreate fills in
 * summaries for the version, theme and tab order, and attaches click handlers that fire share,
 * store, feedback-email and publisher-search intents; a toast is shown when no app can handle
 * them. While resumed, it listens for preference changes and sets an activity result that
 * MainActivity's onActivityResult acts on: a widget reload for the state, upcoming-period and
 * school-holiday keys, or an app restart for the tab order.
 */
package com.teldenia.android.mycalendar;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.teldenia.android.mycalendar.enums.EnumThemeColor;
import com.teldenia.android.mycalendar.preference.ListPreferenceThemeSelect;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = SettingActivity.class.getName();
    /**
     * findPreference is looked up by these keys. A key missing from the XML yields null, and the
     * dereference that follows is caught by the outer handler and rethrown.
     */
    public static final String KEY_PREF_LUNAR = "pref_lunar_calendar";
    public static final String KEY_PREF_TAB_ORDER = "pref_key_tab_order";
    public static final String KEY_PREF_NOTIFICATION = "pref_notification";
    public static final String KEY_PREF_STATE = "pref_state";
    public static final String KEY_PREF_THEME_COLOR = "pref_key_theme_color";
    public static final String KEY_PREF_UPCOMING_PERIOD = "pref_upcoming_period";
    public static final String KEY_PREF_SCHOOL_HOLIDAY = "pref_school_holiday";
    public static final String KEY_PREF_MORE_APP = "pref_key_more_apps";
    public static final String KEY_PREF_FEEDBACK = "pref_key_feedback";
    public static final String KEY_PREF_RATE = "pref_key_rate";
    public static final String KEY_PREF_SHARE = "pref_key_share";
    public static final String KEY_PREF_VERSION = "pref_key_app_version";

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML must be inflated before any findPreference call below.
        addPreferencesFromResource(R.xml.preference);
        try {


            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            // The package info is final because the feedback listener reads versionName later. A
            // lookup failure goes to the outer catch.
            final PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            Preference appVersionPref = findPreference(KEY_PREF_VERSION);
            appVersionPref.setSummary(pInfo.versionName);


            Preference prefShare = findPreference(KEY_PREF_SHARE);

            prefShare.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        Intent sharIntent = new Intent();
                        sharIntent.setAction(Intent.ACTION_SEND);
                        sharIntent.putExtra(Intent.EXTRA_TEXT,"Want to keep track Malaysia public holidays? " +
                                "Check out this app at: https://play.google.com/store/apps/details?id=com.teldenia.android.mycalendar");
                        sharIntent.setType("text/plain");
                        startActivity(sharIntent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), R.string.msg_no_suitable_app_found,
                                Toast.LENGTH_SHORT).show();
                    }
                    // Returning false from the listeners leaves the click unconsumed by this
                    // handler.
                    return false;
                }
            });

            Preference prefRate = findPreference(KEY_PREF_RATE);

            prefRate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {

                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // The market scheme needs a store app. Without one,
                        // ActivityNotFoundException leads to the toast below.
                        i.setData(Uri.parse("market://details?id=com.teldenia.android.mycalendar"));
                        startActivity(i);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), R.string.msg_play_store_not_found,
                                Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            });

            Preference prefFeedback = findPreference(KEY_PREF_FEEDBACK);

            prefFeedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    String[] aEmailList = {"support@mail.example"};
                    List<Intent> targetedShareIntents = new ArrayList<>();
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                    emailIntent.setType("text/plain");

                    // All activities that accept a plain-text send are listed, and only those
                    // whose package name contains "email", "mail" or "gm" are kept.
                    List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(emailIntent, 0);
                    if (!resInfo.isEmpty()) {
                        for (ResolveInfo info : resInfo) {


                            // Lowercasing with Locale.ENGLISH keeps the substring checks
                            // independent of the device locale's case rules.
                            String packageName = info.activityInfo.packageName.toLowerCase(Locale.ENGLISH);
                            if (packageName.contains("email") || packageName.contains("mail") || packageName.contains("gm")) {
                                Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                targetedShareIntent.setType("text/plain");

                                targetedShareIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
                                // Each kept package gets its own send intent with the support
                                // address, and a subject that includes the installed version name.
                                targetedShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "MY CALENDAR - v" + pInfo.versionName);
                                targetedShareIntent.setPackage(info.activityInfo.packageName);
                                targetedShareIntents.add(targetedShareIntent);
                            }
                        }

                        if (!targetedShareIntents.isEmpty()) {
                            // The first matching intent becomes the chooser's main target and is
                            // removed from the list, so the remaining ones are added as extra
                            // initial intents without duplication. With three matches, for
                            // example, one is the target and two are extras.
                            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Send your feedback in:");
                            chooserIntent.putExtra(android.content.Intent.EXTRA_INITIAL_INTENTS,
                                    targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
                            startActivity(chooserIntent);
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.msg_email_client_not_found, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.msg_email_client_not_found, Toast.LENGTH_LONG).show();
                    }


                    return false;
                }
            });

            Preference prefMoreApp = findPreference(KEY_PREF_MORE_APP);
            prefMoreApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {

                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("market://search?q=pub:SamplePublisher"));
                        startActivity(i);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), R.string.msg_play_store_not_found,
                                Toast.LENGTH_SHORT).show();
                    }

                    return false;
                }
            });

            ListPreferenceThemeSelect prefTheme = (ListPreferenceThemeSelect) findPreference(getResources().getString(R.string.pref_theme_key));
            // The summary shows the stored theme name, or Blue's constant name when none is
            // stored.
            prefTheme.setSummary(sharedPref.getString(KEY_PREF_THEME_COLOR, EnumThemeColor.Blue.name()));

            Preference prefTabOrder = findPreference(KEY_PREF_TAB_ORDER);
            String[] tabOrderEntry = getResources().getStringArray(R.array.pref_tab_order_entries);

            // The stored value is used as an index into the entries array, e.g. "1" shows the
            // second entry. A value outside the array throws, and the outer catch rethrows it.
            prefTabOrder.setSummary(tabOrderEntry[Integer.parseInt(sharedPref.getString(KEY_PREF_TAB_ORDER, "0"))]);


        } catch (Exception ex) {
            Log.e(TAG, "Error occur when onCreate ", ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * Each call overwrites the previous result. For example, changing the state and then the tab
     * order returns only the restart code, so MainActivity restarts without sending the widget
     * broadcast.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        if (key.equals(KEY_PREF_STATE) || key.equals(KEY_PREF_UPCOMING_PERIOD) || key.equals(KEY_PREF_SCHOOL_HOLIDAY)) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(StaticField.EXTRA_RELOAD_WIDGET, true);
            setResult(StaticField.INTENT_RESULT_CODE_RELOAD_WIDGET, returnIntent);
        } else if (key.equals(KEY_PREF_TAB_ORDER)) {

            Preference prefTabOrder = findPreference(key);
            String[] tabOrderEntry = getResources().getStringArray(R.array.pref_tab_order_entries);

            prefTabOrder.setSummary(tabOrderEntry[Integer.parseInt(sharedPreferences.getString(KEY_PREF_TAB_ORDER, "0"))]);
            setResult(StaticField.INTENT_RESULT_CODE_RESTART_APP);

            // The dialog only informs the user; its OK handler is empty, and the restart itself
            // happens in MainActivity after this screen closes.
            new AlertDialog.Builder(this).setTitle("Change Tab Ordering").setMessage("After exit the Settings page, the application will reload for the changes to take effect.").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }


    @Override
    protected void onPause() {
        // Unregister the listener whenever a key changes
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

}
