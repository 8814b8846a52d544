/*
 * Maps a Gregorian date to a Hijri year, month, day and weekday. For a year with a table, the
 * Hijri date of 1 January is the starting point, and the day of the year is counted off through
 * the table's month lengths. writeIslamicDate turns the resulting array into a label, and main
 * prints one sample.
 */
package com.teldenia.android.mycalendar.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class MyHijriCalendar {

	/**
	 * Each entry is the length of one Hijri month, in the order the months occur during that
	 * Gregorian year. The first month is counted from that year's dayAdjust.
	 */
	static final int[] numberOfDay2014 = {30, 29, 30, 29, 30, 29, 30, 29, 30, 30, 29, 30, 29, 9 };
	static final int[] numberOfDay2015 = {30, 29, 30, 29, 29, 30, 29, 30, 30, 29, 30, 30, 19};
	static final int[] numberOfDay2016 = {29, 30, 29, 30, 29, 29, 30, 29, 30, 29, 30, 30, 30, 1};
	static final int[] numberOfDay2017 = {29, 30, 29, 30, 29, 29, 30, 29, 29, 30, 30, 30, 12};
	static final int[] numberOfDay2018 = {29, 30, 30, 29, 30, 29, 29, 30, 29, 29, 30, 30, 23};
	static final int[] numberOfDay2019 = {29, 30, 30, 30, 29, 30, 29, 29, 30, 29, 29, 30, 30, 4};
	static final int[] numberOfDay2020 = {29, 30, 30, 29, 30, 30, 29, 29, 30, 29, 30, 29, 16};
	static final int[] numberOfDay2021 = {29, 30, 30, 29, 30, 30, 29, 30, 29, 30, 29, 30, 26};
	static final int[] numberOfDay2022 = {29, 29, 30, 30, 29, 30, 29, 30, 29, 30, 30, 29, 30, 7};

	/**
	 * Month is zero-based. Returns {Hijri year, zero-based month, day, weekday with 0 = Sunday}.
	 * Years 2014–2022 walk their tables; other years take HijriCalendar's arithmetic conversion.
	 */
	public static int[] generateCalendar(int year, int month, int day){
		// These defaults are overwritten by every case that sets dayArray, so they never reach the
		// result.
		int yearAdjust = 1435;
		int monthAdjust = 1;
		int dayAdjust = 29;
		int[] dayArray = null;
		int[] result = null;

		switch(year){
		case 2014: {
			yearAdjust = 1435;
			monthAdjust = 1;
			dayAdjust = 29;
			dayArray = numberOfDay2014;
			break;
		}
		case 2015: {
			yearAdjust = 1436;
			monthAdjust = 2;
			dayAdjust = 10;
			dayArray = numberOfDay2015;
			break;
		}
		case 2016: {
			yearAdjust = 1437;
			monthAdjust = 2;
			dayAdjust = 20;
			dayArray = numberOfDay2016;
			break;
		}
		case 2017: {
			yearAdjust = 1438;
			monthAdjust = 3;
			dayAdjust = 2;
			dayArray = numberOfDay2017;
			break;
		}
		case 2018: {
			yearAdjust = 1439;
			monthAdjust = 3;
			dayAdjust = 13;
			dayArray = numberOfDay2018;
			break;
		}
		case 2019: {
			yearAdjust = 1440;
			monthAdjust = 3;
			dayAdjust = 24;
			dayArray = numberOfDay2019;
			break;
		}
		case 2020: {
			yearAdjust = 1441;
			monthAdjust = 4;
			dayAdjust = 5;
			dayArray = numberOfDay2020;
			break;
		}
		case 2021: {
			yearAdjust = 1442;
			monthAdjust = 4;
			dayAdjust = 17;
			dayArray = numberOfDay2021;
			break;
		}
		case 2022: {
			yearAdjust = 1443;
			monthAdjust = 4;
			dayAdjust = 27;
			dayArray = numberOfDay2022;
			break;
		}
		}

		if(dayArray != null){
			// y and m start at the Hijri year and zero-based month of 1 January. first is the
			// Hijri day that 1 January falls on, so only the first month is entered partway
			// through.
			int y = yearAdjust;
			int m = monthAdjust;
			int d = 0;
			int first = dayAdjust;
			Calendar c = new GregorianCalendar(year,month,day);
			int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			int dayOfYear = c.get(Calendar.DAY_OF_YEAR);
			int counter = dayOfYear;

			// Walk the Hijri month lengths from the year's starting Hijri date until the day of year is reached
			outer:
			for(int number : dayArray){
				// For 2015 (1436, month 2, day 10), 1 January stops at i = 10, giving 10 Rabi'ul
				// Awwal 1436. The first month supplies days 10 to 30, which is 21 days, so 21
				// January is its day 30 and 22 January becomes day 1 of month 3.
				for(int i = first;i<=number;i++){
					boolean found = false;
					d=i;
					counter--;
					if(counter == 0)
						found = true;

					if(found)
						break outer;
				}
				first = 1;
				m++;
				// Month 11 rolls over to month 0 of the next Hijri year.
				if(m == 12){
					m=0;
					y++;
				}
			}

			result = new int[4]; 
			result[0] = y;
			result[1] = m;
			result[2] = d; 
			// DAY_OF_WEEK runs from 1 = Sunday to 7, so subtracting one matches the 0 = Sunday
			// index of wdNames.
			result[3] = dayOfWeek - 1;
		} else {
			double[] iDate = HijriCalendar.kuwaiticalendar(year, month, day, false);
			// Reorders kuwaiticalendar's year, month, day and weekday slots into this method's
			// layout.
			result = new int[]{(int) iDate[7], (int) iDate[6], (int) iDate[5], (int) iDate[4]};
		}

		return result;
	}


	public static String writeIslamicDate(int year, int month, int day) { 	
		String[] wdNames = { "Ahad", "Ithnin", "Thulatha",
				"Arbaa", "Khams", "Jumuah", "Sabt" };
		String[] iMonthNames = { "Muharram", "Safar", "Rabi'ul Awwal", "Rabi'ul Akhir",
				"Jamadilawwal", "Jamadilakhir", "Rejab", "Sya'ban", "Ramadhan", "Shawwal", "Zulqa'idah", "Zulhijjah"};

		int[] iDate = generateCalendar(year, month, day);
		return wdNames[iDate[3]] + ", " + iDate[2] + " " + iMonthNames[iDate[1]] + " " + iDate[0] + " AH";
	} 


	public static void main(String args[])
	{
		int[] result = MyHijriCalendar.generateCalendar(2014, 11, 31);
		System.out.println(result[0]+"Year "+ result[1] +"month "+ result[2] +"day");
	}
}
