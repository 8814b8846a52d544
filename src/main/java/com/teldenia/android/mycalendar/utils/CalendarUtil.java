/*
 * Builds the data behind a month view. filterMyCalendar folds stored entries into one CalendarGrid
 * per "yyyy-MM-dd" date string, using DateUtil to expand each entry's range. getHolidayList
 * fetches one month's entries through SQLiteService and feeds them to it. generateGridList lays
 * out the month's cells, and getCalendarUriBase separately probes which calendar content-provider
 * authority answers.
 */
package com.teldenia.android.mycalendar.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.teldenia.android.mycalendar.database.SQLiteService;
import com.teldenia.android.mycalendar.database.entity.MyCalendar;
import com.teldenia.android.mycalendar.pojo.CalendarGrid;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CalendarUtil {

	/**
	 * Keys are date strings in a TreeMap, so they iterate in date order. For each date the lowest
	 * type wins: equal or higher types are dropped, and a "*" in the winning entry's name sets
	 * subjectToChange.
	 */
	public static Map<String, CalendarGrid> filterMyCalendar(List<MyCalendar> calendarList){
		Map<String, CalendarGrid> calendarGridMap =  new TreeMap<String, CalendarGrid>();

		for(MyCalendar cal : calendarList){
			List<String> dateRange = DateUtil.generateListOfDateString(cal.getDateStart(), cal.getDateEnd());

			for(String dateString: dateRange){
				if(calendarGridMap.containsKey(dateString)){
					if(cal.getType() < calendarGridMap.get(dateString).getType()){//if type less preffered
						calendarGridMap.get(dateString).setType(cal.getType());
						calendarGridMap.get(dateString).setSubjectToChange(cal.getName().contains("*"));
						// Ids accumulate rather than being replaced: a date hit by id 5 with type
						// 2 and then by id 7 with type 1 ends with type 1 and ids [5, 7].
						calendarGridMap.get(dateString).getMyCalendarIds().add(String.valueOf(cal.getId()));
					}
				}
				else{//if does not contain, insert new
					List<String> ids = new ArrayList<String>();
					ids.add(String.valueOf(cal.getId()));
					CalendarGrid grid = new CalendarGrid(cal.getName().contains("*"), cal.getType(), ids);
					calendarGridMap.put(dateString, grid);
				}
			}
		}
		return calendarGridMap;
	}

	/**
	 * Queries the older authority first and the newer one second. A thrown exception counts as no
	 * answer, and null is returned when neither query yields a cursor.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static String getCalendarUriBase(Activity act) {

		String calendarUriBase = null;
		Uri calendars = Uri.parse("content://calendar/calendars");
		Cursor managedCursor = null;
		try {
			managedCursor = act.getContentResolver().query(calendars, null, null, null, null);
		} catch (Exception e) {
		}
		if (managedCursor != null) {
			calendarUriBase = "content://calendar/";
			managedCursor.close();
		} else {
			calendars = Uri.parse("content://com.android.calendar/calendars");
			try {
				managedCursor = act.getContentResolver().query(calendars, null, null, null, null);
			} catch (Exception e) {
			}
			if (managedCursor != null) {
				calendarUriBase = "content://com.android.calendar/";
				managedCursor.close();
			}
		}
		return calendarUriBase;
	}


	/**
	 * Month is zero-based. (2020, 1) queries 2020-02-01 through 2020-02-29, because adding one
	 * month and then subtracting one day lands on the month's last day.
	 */
	public static Map<String, CalendarGrid> getHolidayList(int mYear, int mMonth, String selectedStates, boolean showSchoolHoliday){
		Calendar s = new GregorianCalendar(mYear, mMonth, 1);
		String startDate = DateUtil.formatDate(s.getTime(), "yyyy-MM-dd");

		s.add(Calendar.MONTH, 1);
		s.add(Calendar.DATE, -1);
		String endDate = DateUtil.formatDate(s.getTime(), "yyyy-MM-dd");

		List<MyCalendar> myCalendarList = SQLiteService.getMyCalendarByDate(startDate, endDate, selectedStates, !showSchoolHoliday);
		return filterMyCalendar(myCalendarList);
	}

	/**
	 * Emits blank cells up to the month's first weekday, then one cell per day, and breaks after
	 * the last day, so the rest of the 42-cell (six-week) frame is never added. A 30-day month
	 * starting on Wednesday (DAY_OF_WEEK 4) gives 3 blanks plus 30 days, which is 33 cells.
	 */
	public static List<CalendarGrid> generateGridList(int selectedMonth, int selectedYear){
		List<CalendarGrid> gridList = new ArrayList<>();

		Calendar s = new GregorianCalendar();
		s.set(Calendar.DATE, 1);
		s.set(Calendar.MONTH, selectedMonth);
		s.set(Calendar.YEAR, selectedYear);
		int lastDay =s.getActualMaximum(Calendar.DATE);
		int counter = 1;
		boolean show = false;
		int firstDayOfTheWeek = s.get(Calendar.DAY_OF_WEEK);
		boolean getWeekofYear = false;
		for(int i = 1; i <= 42; i++){
			if(i == firstDayOfTheWeek){
				show = true;
			}else if (i == 1){
				// When the month does not start on Sunday, s moves back to that week's Sunday, so
				// only the first blank cell carries a week-of-year number.
				s.add(Calendar.DATE, (1 - firstDayOfTheWeek));
				getWeekofYear = true;
			}
			CalendarGrid cg = null;
			if(counter > lastDay){
				break;
			}
			if(show){
				cg = new CalendarGrid(counter++, false, false);
			}else{
				cg = new CalendarGrid(0, true, false);

				if(getWeekofYear){
					int w = s.get(Calendar.WEEK_OF_YEAR);
					cg.setWeekOfYear(w);
					getWeekofYear = false;
				}
			}
			gridList.add(cg);
		}

		return gridList;
	}

	public static int getCurrentYear(){
		return new GregorianCalendar().get(Calendar.YEAR);
	}
}
