/*
 * Builds one text cell per calendar grid day for a home-screen widget's collection view. The
 * constructor takes the widget id, year and month from the intent that started the service.
 * onCreate sets up the database helper and loads that month's holidays, using the user's
 * preferences. onDataSetChanged then regenerates the grid list, which getCount and getViewAt read
 * by position. onDestroy empties the list.
 */
package com.teldenia.android.mycalendar.widgets.view.factory;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.teldenia.android.mycalendar.R;
import com.teldenia.android.mycalendar.SettingActivity;
import com.teldenia.android.mycalendar.StaticField;
import com.teldenia.android.mycalendar.database.SQLiteDBHelper;
import com.teldenia.android.mycalendar.enums.EnumState;
import com.teldenia.android.mycalendar.pojo.CalendarGrid;
import com.teldenia.android.mycalendar.utils.CalendarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CalendarGridViewWidgetFactory implements RemoteViewsService.RemoteViewsFactory{
	
	private static final String TAG = CalendarGridViewWidgetFactory.class.getName();
	private List<CalendarGrid> mCalendarGridList;
	private Context mContext;
	private int mAppWidgetId;
	private int mMonth;
	private int mYear;
	private Map<String, CalendarGrid> calendarGridMap = new HashMap<String, CalendarGrid>();
	private SharedPreferences mPref;
	private String showLunar;
	
	public CalendarGridViewWidgetFactory(Context context, Intent intent){
		mCalendarGridList = new ArrayList<CalendarGrid>();
		mContext = context;
		mPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		// When the intent has no widget id, INVALID_APPWIDGET_ID is used.
		mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
		// Year and month stay fixed for the factory's lifetime, with default values when the
		// extras are missing; only onDataSetChanged rebuilds the list from them.
		mYear = intent.getIntExtra(StaticField.EXTRA_YEAR, 2014);
		mMonth = intent.getIntExtra(StaticField.EXTRA_MONTH, 1);
	}

	@Override
	public RemoteViews getLoadingView() {
		// Returning null makes the host show its default loading view.
		return null;
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate");
		// The database helper is set up before generateHolidayList runs.
		SQLiteDBHelper.initializeInstance(mContext);
		generateHolidayList();
	}

	@Override
	public void onDataSetChanged() {
		// The whole list is replaced here, so getCount returns zero until the host first calls
		// this.
		mCalendarGridList = CalendarUtil.generateGridList(mMonth, mYear);
		Log.d(TAG, "Grid size: " + getCount());
	}

	@Override
	public void onDestroy() {
		mCalendarGridList.clear();
	}

	@Override
	public int getCount() {
		return mCalendarGridList.size();
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the position in the current list.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public RemoteViews getViewAt(int position) {
		RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.calendar_grid_item);
		CalendarGrid calGrid = mCalendarGridList.get(position);
		if (position <= getCount()) {
			Log.d(TAG, "Loading grid" + position);
			rv.setTextColor(R.id.txtvw_calendar_day, Color.WHITE);
			// Cells marked empty get blank text, and the rest show their day number in white.
			rv.setTextViewText(R.id.txtvw_calendar_day, calGrid.isEmpty() ? "" : String.valueOf(calGrid.getDay()));
		} 		
		return rv;
	}
	
	private void generateHolidayList() {
		// If nothing is saved, the state defaults to the KL name, school holidays are shown, and
		// the lunar setting is "0".
		String selectedStates = mPref.getString(SettingActivity.KEY_PREF_STATE, EnumState.KL.name());
		boolean showSchoolHoliday = mPref.getBoolean(SettingActivity.KEY_PREF_SCHOOL_HOLIDAY, true);
		showLunar = mPref.getString(SettingActivity.KEY_PREF_LUNAR, "0");
		
		calendarGridMap = CalendarUtil.getHolidayList(mYear, mMonth, selectedStates, showSchoolHoliday); 
	}

}
