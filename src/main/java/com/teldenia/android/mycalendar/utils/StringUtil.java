/*
 * String helpers for the dates stored in the table, the states of an entry and month names.
 */
package com.teldenia.android.mycalendar.utils;

import com.teldenia.android.mycalendar.database.entity.MyCalendar;
import com.teldenia.android.mycalendar.enums.EnumState;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Month is 1-based. Gives "yyyy-MM-dd", e.g. (2026, 12, 5) is "2026-12-05".
	 */
	public static String appendDateString(int year, int month, int day) {
		// Locale.ENGLISH keeps the digits ASCII whatever the device locale, so the text compares
		// with the stored dates.
		return String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month, day);
	}

	/**
	 * The descriptions of the entry's states, e.g. "Johor, Kedah"; empty for a national holiday.
	 */
	public static String appendStateName(MyCalendar calendar) {
		StringBuilder names = new StringBuilder();
		for (String state : calendar.getStates().split(" ")) {
			// Skips the empty pieces that splitting leaves, including the single empty piece of a
			// national holiday's empty states.
			if (!isEmpty(state)) {
				// EnumState.valueOf throws IllegalArgumentException for a name that is not one of
				// its constants.
				names.append(names.length() == 0 ? "" : ", ").append(EnumState.valueOf(state).getDesc());
			}
		}
		return names.toString();
	}

	/**
	 * Month is zero-based: 0 is "January".
	 */
	public static String getMonthInWord(int month) {
		// Indexes getMonths directly, so a month outside 0..11 is not a month name.
		return new DateFormatSymbols(DateUtil.DEFAULT_LOCALE).getMonths()[month];
	}

	public static List<String> toStringList(List<Integer> list) {
		List<String> strings = new ArrayList<String>();
		for (Integer item : list) {
			strings.add(String.valueOf(item));
		}
		return strings;
	}
}
