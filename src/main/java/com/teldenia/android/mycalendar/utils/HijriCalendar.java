/*
 * Converts a Gregorian date to a Julian day number and then to an arithmetic Islamic date. The
 * fields come back as an array of doubles, which writeIslamicDate turns into a text label.
 */
package com.teldenia.android.mycalendar.utils;

import java.util.Calendar;

public class HijriCalendar {
	/**
	 * Modulo that never goes negative: gmod(-3, 7) = ((-3 % 7) + 7) % 7 = 4.
	 */
	public static double gmod(double n, double m) {
		return ((n % m) + m) % m;
	}

	/**
	 * Month is zero-based. January and February count as months 13 and 14 of the previous year, so
	 * (2020, 0, d) uses y = 2019 and m = 13, giving a = 20 and b = 2 - 20 + 5 = -13. b stays 0 for
	 * dates up to 4 October 1582. The Julian day is then converted back to a calendar date.
	 */
	public static double[] kuwaiticalendar(int mYear, int mMonth, int mDay, boolean adjust) {
		double[] myRes = new double[8];
		Calendar today = Calendar.getInstance();
		int f;
		if (adjust) {
			f = 0;
		}
		else {
			f = 1;
		}
		if (adjust) {
			long adjustmili = 1000*60*60*24*f;
			long todaymili = today.getTimeInMillis()+adjustmili;
			today.setTimeInMillis(todaymili);
		}
		double day = mDay;
		double month = mMonth;
		double year = mYear;

		double m = month+1;
		double y = year;
		double b = 0;
		if (m < 3) {
			y -= 1;
			m += 12;
		}
		double a = Math.floor(y/100.);
		b = 2-a + Math.floor(a / 4.);
		if (y < 1583) {
			b = 0;
		}
		if (y == 1582) {
			if (m > 10) {
				b = -10;
			}
			if (m == 10) {
				b = 0;
				if (day > 4) {
					b = -10;
				}
			}
		}
		double jd = Math.floor(365.25*(y+4716)) + Math.floor(30.6001*(m+1)) + day + b - 1524;
		b = 0;
		if (jd > 2299160) {
			a = Math.floor((jd-1867216.25)/36524.25);
			b = 1 + a - Math.floor(a / 4.);
		}
		double bb = jd + b + 1524;
		double cc = Math.floor( (bb-122.1) / 365.25);
		double dd = Math.floor(365.25 * cc);
		double ee = Math.floor((bb-dd)/30.6001);
		day= (bb-dd) - Math.floor(30.6001*ee);
		month = ee-1;
		if (ee > 13) {
			cc += 1;
			month = ee-13;
		}
		year = cc-4716;
		double wd = gmod(jd + 1, 7) + 1;

		double iyear = 10631. / 30.;
		double epochastro = 1948084;
		double shift1 = 8.01 / 60.;

		// The Islamic part counts days from epochastro in 30-year cycles of 10631 days. It uses
		// iyear as the mean year length and 29.5 days as the mean month, and im is clamped so that
		// a thirteenth month never appears.
		double z = jd - epochastro;
		double cyc = Math.floor(z / 10631.);
		z = z - 10631 * cyc;
		a = Math.floor((z - shift1) / iyear);
		double iy = 30 * cyc + a;
		z = z - Math.floor(a * iyear + shift1);
		double im = Math.floor((z + 28.5001) / 29.5);
		if (im == 13) {
			im = 12;
		}
		double id = z - Math.floor(29.5001 * im - 29);

		myRes[0] = day; //calculated day (CE)
		myRes[1] = month-1; //calculated month (CE)
		myRes[2] = year; //calculated year (CE)
		myRes[3] = jd - 1; //julian day number
		myRes[4] = wd - 1; //day in week (0=Sunday)
		myRes[5] = id; //calculated Islamic day
		myRes[6] = im - 1; //calculated Islamic month
		myRes[7] = iy; //calculated Islamic year
		return myRes;
	}

	public static String writeIslamicDate(int year, int month, int day, boolean adjust) { 	
		String[] wdNames = { "Ahad", "Ithnin", "Thulatha",
				"Arbaa", "Khams", "Jumuah", "Sabt" };
		String[] iMonthNames = { "Muharram", "Safar", "Rabi'ul Awwal", "Rabi'ul Akhir",
				"Jumadal Ula", "Jumadal Akhira", "Rajab", "Sha'ban", "Ramadan", "Shawwal", "Dhul Qa'ada", "Dhul Hijja"};

		double[] iDate = kuwaiticalendar(year, month, day, adjust);
		return wdNames[(int)iDate[4]] + ", " + (int)iDate[5] + " " + iMonthNames[(int)iDate[6]] + " " + (int)iDate[7] + " AH";
	} 
}
