/*
 * Formats, parses and steps through dates, always with English month names. The shared sdf_date
 * pattern "yyyy-MM-dd" is the string form passed around by the other helpers and the one the
 * String-taking methods expect. Parse failures print a stack trace instead of throwing, and the
 * caller gets null or an empty list.
 */
package com.teldenia.android.mycalendar.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DateUtil {
	public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;
	

	public static SimpleDateFormat sdf_datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", DEFAULT_LOCALE);

	public static SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd", DEFAULT_LOCALE);

	public static SimpleDateFormat sdf_date_formal = new SimpleDateFormat("MMMM dd, yyyy", DEFAULT_LOCALE);

	/**
	 * Expects "yyyy-MM-dd HH:mm:ss"; a date-only string fails to parse and yields null.
	 */
	public static Date parseDate(String date){
		Date d = null;
		try {
			d = sdf_datetime.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	public static String getTodayDateTime() {
		return sdf_datetime.format(new Date());
	}

	public static String getTodayDate() {
		return sdf_date.format(new Date());
	}


	public static String formatDate(Date date, String format){
		if(format == null)
			return sdf_date.format(date);
		else {
			SimpleDateFormat sdf = new SimpleDateFormat(format, DEFAULT_LOCALE);
			return sdf.format(date);
		}
	}



	/**
	 * Input must be in yyyy-MM-dd form. It is re-rendered in the given pattern, or null is
	 * returned when parsing fails.
	 */
	public static String formatDate(String dateString, String format){
		SimpleDateFormat fmt = new SimpleDateFormat(format, DEFAULT_LOCALE);
		Date d;
		try {
			d = sdf_date.parse(dateString);
			return fmt.format(d);

		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Builds a compact range label. 2020-01-30 to 2020-02-02 gives "30/Jan - 02/Feb 2020";
	 * 2019-12-31 to 2020-01-01 gives "31/Dec/2019 - 01/Jan/2020"; 2020-01-01 to 2020-01-03 gives
	 * "01 - 03 Jan 2020". Years are read from the first four characters, so both inputs must be
	 * yyyy-MM-dd.
	 */
	public static String formatUpcomingHolidayDate(String startDate, String endDate){

		if(StringUtil.isEmpty(endDate)){
			return formatDate(startDate, "dd MMMM yyyy");
		}
		String startMonthString = formatDate(startDate, "MMM");
		String endMonthString = formatDate(endDate, "MMM");

		String startYear = startDate.substring(0, 4);
		String endYear = endDate.substring(0, 4);

		StringBuffer strb = new StringBuffer();
		if(!startMonthString.equals(endMonthString) && startYear.equals(endYear)){
			return strb.append(formatDate(startDate, "dd/MMM")).append(" - ").append(formatDate(endDate, "dd/MMM")).append(" ").append(startYear).toString();
		}
		else if(!startYear.equals(endYear)){
			return strb.append(formatDate(startDate, "dd/MMM/yyyy")).append(" - ").append(formatDate(endDate, "dd/MMM/yyyy")).toString();
		}
		else{
			return strb.append(formatDate(startDate, "dd")).append(" - ").append(formatDate(endDate, "dd")).append(" ").append(startMonthString).append(" ").append(startYear).toString();
		}
	}

	public static String addDay(Date date, int days){
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DATE, days);
		return sdf_date.format(c.getTime());
	}

	/**
	 * Adds a month and then steps back one day. With a null format, (2020, 0, 1) gives 2020-01-31,
	 * but day 15 gives 2020-02-14.
	 */
	public static String getLastDayOfMonth(int year, int month, int day, String format){
		Calendar c = new GregorianCalendar(year, month, day);
		c.add(Calendar.MONTH, 1);
		c.add(Calendar.DATE, -1);
		return formatDate(c.getTime(), format);
	}

	/**
	 * Returns an inclusive list of yyyy-MM-dd strings: 2020-01-30 to 2020-02-01 gives three
	 * entries. An end that StringUtil.isEmpty accepts, or a start after the end, returns just the
	 * start. A parse failure returns an empty list.
	 */
	public static List<String> generateListOfDateString(String startDate, String endDate){
		List<String> list = new ArrayList<String>();
		if(StringUtil.isEmpty(endDate)){
			list.add(startDate);
		}
		else{
			Date start_Date;
			try {
				start_Date = sdf_date.parse(startDate);
				Date end_Date = sdf_date.parse(endDate);

				Calendar cal = new GregorianCalendar();

				cal.setTime(start_Date);
				while(cal.getTime().before(end_Date)){
					list.add(sdf_date.format(cal.getTime()));
					cal.add(Calendar.DATE, 1);
				}
				list.add(sdf_date.format(cal.getTime()));
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public static boolean isToday(Calendar cal){
		String today = sdf_date.format(new Date());
		String input = sdf_date.format(cal.getTime());

		return today.equals(input);
	}
	
	/**
	 * Month is zero-based. set() keeps the current time of day, and only the formatted dates are
	 * compared.
	 */
	public static boolean isToday(int year, int month, int day){
		Calendar mcalendar = new GregorianCalendar();

		String today = sdf_date.format(mcalendar.getTime());
		
		mcalendar.set(year, month, day);
		String input = sdf_date.format(mcalendar.getTime());

		return today.equals(input);
	}

}
