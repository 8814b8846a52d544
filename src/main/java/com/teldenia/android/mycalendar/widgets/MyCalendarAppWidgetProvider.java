/*
 * Shows one upcoming holiday per 4x1 widget and lets Prev and Next step through the holidays found
 * in the configured window. initWidget stores a new RemoteViews in mRemoteView, then
 * loadWidgetContent reads the settings, queries SQLite, clamps widgetItemNo and fills in the
 * texts. The buttons are then wired with that index as an extra. A button click arrives in
 * onReceive, which restores widgetItemNo from the extra, moves it by one and rebuilds just that
 * widget. onEnabled and onDisabled keep a preference flag recording whether any instance of this
 * widget exists.
 */
package com.teldenia.android.mycalendar.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.teldenia.android.mycalendar.R;
import com.teldenia.android.mycalendar.SettingActivity;
import com.teldenia.android.mycalendar.StaticField;
import com.teldenia.android.mycalendar.database.SQLiteDBHelper;
import com.teldenia.android.mycalendar.database.SQLiteService;
import com.teldenia.android.mycalendar.database.entity.MyCalendar;
import com.teldenia.android.mycalendar.enums.EnumState;
import com.teldenia.android.mycalendar.enums.EnumThemeColor;
import com.teldenia.android.mycalendar.utils.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyCalendarAppWidgetProvider extends AppWidgetProvider {
	
	public static final String ACTION_PREV_HOLIDAY = "WIDGET_PREV_HOLIDAY";
	public static final String ACTION_NEXT_HOLIDAY = "WIDGET_NEXT_HOLIDAY";
	// following must be unique
	public static final String EXTRA_WIDGET_ID = "EXTRA_WIDGET_ID";
	public static final String EXTRA_WIDGET_ITEM_NO = "EXTRA_WIDGET_ITEM_NO";
	
	/**
	 * 86,400,000 ms; the product fits in an int before widening to long.
	 */
	private static final long DAY_MILI_SEC = 1000 * 60 * 60 * 24;
	private static final String TAG = MyCalendarAppWidgetProvider.class.getName();
	
	private RemoteViews mRemoteView;
	/**
	 * Zero-based index into the holiday list, shared by onReceive, initWidget and
	 * loadWidgetContent. An onUpdate reads no index from an intent, so a new provider instance
	 * starts at 0 and shows the first holiday.
	 */
	private int widgetItemNo;

	@Override
	public void onUpdate(final Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The ids passed in are ignored; every placed instance of this provider is redrawn
		// instead.
		ComponentName thisWidget = new ComponentName(context, MyCalendarAppWidgetProvider.class);
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		// initialize widgets based on id
		initWidget(context, allWidgetIds);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, intent.getAction());
		if (intent.getAction().equals(ACTION_NEXT_HOLIDAY) || intent.getAction().equals(ACTION_PREV_HOLIDAY)) {
			// retrieve passed in values
			int widgetId = intent.getIntExtra(EXTRA_WIDGET_ID, 0);
			// The index the widget showed when its buttons were last wired.
			widgetItemNo = intent.getIntExtra(EXTRA_WIDGET_ITEM_NO, 0);
			Log.d(TAG, String.valueOf(widgetItemNo));
			if (intent.getAction().equals(ACTION_PREV_HOLIDAY)) {
				// The index never drops below 0. Next has no upper bound here; loadWidgetContent
				// brings the index back to the last holiday of the list.
				if(widgetItemNo != 0) {
					// On the first holiday Prev is a no-op: the index does not change and nothing
					// is redrawn.
					widgetItemNo--;
					initWidget(context, new int[]{widgetId});
				}
			} else {
				// Example: with three holidays, Next on index 2 makes 3 here, and
				// loadWidgetContent pulls it back to 2.
				widgetItemNo++;
				initWidget(context, new int[]{widgetId});
			}
		}
		// The base class dispatches the standard widget broadcasts to onUpdate, onEnabled,
		// onDisabled and the like; the two button actions have no callback there.
		super.onReceive(context, intent);
	}

	private void initWidget(Context context, int[] allWidgetIds) {
		final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// The helper is set up before loadWidgetContent runs its query.
		SQLiteDBHelper.initializeInstance(context);
        try {
        	for (int widgetId : allWidgetIds) {
	        	RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_layout_4x1);
	            // loadWidgetContent writes into mRemoteView, so this assignment must come before
	            // that call. It runs before the buttons so that they carry the index it settles on.
	            mRemoteView = remoteView;
	            loadWidgetContent(context, widgetId);
	
	        	// configure the 'Prev' button to prev holiday
	        	Intent btnPrevIntent = new Intent(context, MyCalendarAppWidgetProvider.class);
	        	btnPrevIntent.putExtra(EXTRA_WIDGET_ID, widgetId);
	        	// Both buttons carry the same clamped index; the action, handled in onReceive,
	        	// decides the direction.
	        	btnPrevIntent.putExtra(EXTRA_WIDGET_ITEM_NO, widgetItemNo);
	        	btnPrevIntent.setAction(ACTION_PREV_HOLIDAY);
	            // Prev and Next differ only by action, which keeps them separate PendingIntents.
	            // The widget id as request code keeps each widget's extras apart from the others'.
	            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, widgetId, btnPrevIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	            remoteView.setOnClickPendingIntent(R.id.wdg_btn_prev_holiday, pendingIntent);
	
	            // configure the 'Next' button to next holiday
	            Intent btnNextIntent = new Intent(context, MyCalendarAppWidgetProvider.class);
	            btnNextIntent.putExtra(EXTRA_WIDGET_ID, widgetId);
	            btnNextIntent.putExtra(EXTRA_WIDGET_ITEM_NO, widgetItemNo);
	            btnNextIntent.setAction(ACTION_NEXT_HOLIDAY);
	            PendingIntent btnNextPendingIntent = PendingIntent.getBroadcast(context, widgetId, btnNextIntent,
	                    PendingIntent.FLAG_UPDATE_CURRENT);
	            remoteView.setOnClickPendingIntent(R.id.wdg_btn_next_holiday, btnNextPendingIntent);
	
	            // configure the app launcher for listeners
	            Intent startAppIntent = new Intent(Intent.ACTION_MAIN);
	            startAppIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	            startAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	            startAppIntent.setComponent(new ComponentName("com.teldenia.android.mycalendar", "com.teldenia.android.mycalendar.MainActivity"));
	            // The launcher intent has no per-widget extras, so one PendingIntent with request
	            // code 0 can serve every widget.
	            PendingIntent pendingIntentMain = PendingIntent.getActivity(context, 0 /* no requestCode */, startAppIntent, 0);
	            remoteView.setOnClickPendingIntent(R.id.wdg_area_layout, pendingIntentMain);
            
	            // Replaces the whole view of this widget with the RemoteViews just built.
	            appWidgetManager.updateAppWidget(widgetId, remoteView);
        	}
        } catch(Exception ex) {
        	// Any failure stops the loop, so ids later in the array stay undrawn, and the error is
        	// rethrown unchecked.
        	throw new RuntimeException(ex);
        }
	}

	private void loadWidgetContent(Context context, int widgetId) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	SQLiteDBHelper.initializeInstance(context);
    	try {
	    	// get default selected states
	    	String selectedStates = pref.getString(SettingActivity.KEY_PREF_STATE, EnumState.KL.name());
	    	// Stored as a string. A value that is not a number makes parseInt below throw, and
	    	// that exception is rethrown at the bottom.
	    	String days = pref.getString(SettingActivity.KEY_PREF_UPCOMING_PERIOD, "30");
	    	boolean showSchoolHoliday = pref.getBoolean(SettingActivity.KEY_PREF_SCHOOL_HOLIDAY, true);
	        String newThemeColor = pref.getString(SettingActivity.KEY_PREF_THEME_COLOR, StaticField.DEFAULT_THEME_COLOR);
	        // valueOf throws if the stored name matches no constant; that exception is also
	        // rethrown.
	        EnumThemeColor enumThemeColor = EnumThemeColor.valueOf(newThemeColor);
	    	
	    	// retrieve data from sqlite
	    	Date today = new Date();
    		// Fetches holidays from today to today plus the configured number of days, for the
    		// selected states; the last argument is the inverse of the school-holiday setting.
    		List<MyCalendar> mCalendarList = SQLiteService.getMyCalendarByDate(DateUtil.getTodayDate(), DateUtil.addDay(today, Integer.parseInt(days)), selectedStates, !showSchoolHoliday);
    		
    		// Next stops at the last holiday; an empty list leaves the layout's text untouched.
    		widgetItemNo = Math.min(widgetItemNo, Math.max(mCalendarList.size() - 1, 0));
    		// Example: three holidays and index 5 clamp to 2, which is then shown; no holidays
    		// clamp to 0, and this test fails.
    		if(mCalendarList.size() > widgetItemNo) {
    			MyCalendar calendar = mCalendarList.get(widgetItemNo);
    			// compute the time remaining until the holiday starts
    			Date holidaStart = DateUtil.sdf_date.parse(calendar.getDateStart());
    			// Milliseconds from now to the holiday's start; zero or less counts as today.
    			long diff = holidaStart.getTime() - today.getTime();
    			StringBuffer str = new StringBuffer();
    			if (diff <= 0) {
    				str.append("Today");
    			} else if(diff < DAY_MILI_SEC) {
    				// TimeUnit.convert truncates: a diff of 5,400,000 ms (1.5 h) shows as ~1
    				// hour(s).
    				str.append("~").append(String.valueOf(TimeUnit.HOURS.convert(diff, TimeUnit.MILLISECONDS))).append(" hour(s) remaining");
    			} else {
    				// Same truncation: 200,000,000 ms is about 2.3 days and shows as ~2 day(s).
    				str.append("~").append(String.valueOf(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS))).append(" day(s) remaining");
    			}
    			// update layout
	            mRemoteView.setTextViewText(R.id.wdg_txtvw_upcoming_holiday_date, DateUtil
	            		.formatUpcomingHolidayDate(calendar.getDateStart(), calendar.getDateEnd()));
	            // Calls setBackgroundColor on the date view with the theme's color value.
	            mRemoteView.setInt(R.id.wdg_txtvw_upcoming_holiday_date, "setBackgroundColor", enumThemeColor.getThemeColor());
	            mRemoteView.setTextViewText(R.id.wdg_txtvw_upcoming_holiday_name, calendar.getName());
	            mRemoteView.setTextViewText(R.id.wdg_txtvw_upcoming_holiday_days_remaining, str.toString());
    		}
    	} catch (Exception ex) {
    		throw new RuntimeException(ex);
    	}
	}
	
	@Override
    public void onDisabled(Context context) {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        // Runs when the last instance of this widget is removed; apply writes the flag without
        // blocking.
        settings.edit().putBoolean(StaticField.PREF_APP_WIDGET_4x1_ON, false).apply();
        Log.i("Widget", "Widget Disabled");
        super.onDisabled(context);
	}
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Runs when the first instance is placed.
		settings.edit().putBoolean(StaticField.PREF_APP_WIDGET_4x1_ON, true).apply();
    	Log.i("Widget", "Widget Enabled");
	}
}
