package com.teldenia.android.mycalendar.utils;

/**
 * The Chinese lunar date of a Gregorian day, worked out from the moments of new moon and of the
 * sun's longitude, counted in China's time (UTC+8). A month starts on the day of a new moon,
 * month 11 holds the winter solstice, and when 13 months lie between two such months the first
 * of them without a major solar term (the sun's longitude a multiple of 30 degrees) is the leap
 * month. Month is zero-based, as java.util.Calendar gives it.
 */
public class LunarCalendar {

	private static final String[] NUMBERS = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
	private static final String[] TENS = { "初", "十", "廿" };
	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二" };
	private static final String[] STEMS = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸" };
	private static final String[] BRANCHES = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥" };
	private static final String[] ANIMALS = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
	/**
	 * Indexed by the sun's longitude / 15 degrees, from the spring equinox.
	 */
	private static final String[] SOLAR_TERMS = { "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑",
			"大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒", "立春",
			"雨水", "惊蛰" };
	/**
	 * Festivals by lunar month * 100 + day.
	 */
	private static final int[] FESTIVAL_DATES = { 101, 115, 505, 707, 715, 815, 909, 1208 };
	private static final String[] FESTIVALS = { "春节", "元宵节", "端午节", "七夕", "中元节", "中秋节", "重阳节", "腊八节" };

	private static final double SYNODIC_MONTH = 29.530588861;
	private static final double CHINA_TIME = 8 / 24.0;

	public int lunarDay;
	public String animalOfYear;
	/** The lunar festival of the day, or empty. */
	public String lunarFestival = "";
	/** The solar term that begins on the day, or empty. */
	public String solarTermInfo = "";

	private int lunarYear;
	private int lunarMonth;
	private boolean leapMonth;
	private final boolean traditionalMonthNames;

	/**
	 * @param traditionalMonthNames true names months 11 and 12 冬 and 腊, false 十一 and 十二
	 */
	public LunarCalendar(int year, int month, int day, boolean traditionalMonthNames) {
		this.traditionalMonthNames = traditionalMonthNames;
		int dayNumber = dayNumber(year, month + 1, day);

		// The months from one month 11 up to the next one.
		int first = month11(year);
		int last;
		int yearOfFirst = year;
		if (dayNumber >= newMoonDay(first)) {
			last = month11(year + 1);
		} else {
			last = first;
			first = month11(year - 1);
			yearOfFirst = year - 1;
		}
		int leap = -1;
		if (last - first == 13) {
			for (int k = first + 1; k < last && leap < 0; k++) {
				if (!hasMajorTerm(k)) {
					leap = k;
				}
			}
		}

		int k = first;
		while (newMoonDay(k + 1) <= dayNumber) {
			k++;
		}
		// Months counted from month 11, the leap month taking the number before it.
		int count = k - first - (leap >= 0 && k >= leap ? 1 : 0);
		lunarMonth = (count + 10) % 12 + 1;
		leapMonth = k == leap;
		lunarDay = dayNumber - newMoonDay(k) + 1;
		lunarYear = count < 2 ? yearOfFirst : yearOfFirst + 1;
		animalOfYear = ANIMALS[(lunarYear - 4) % 12];

		if (!leapMonth) {
			for (int i = 0; i < FESTIVAL_DATES.length; i++) {
				if (FESTIVAL_DATES[i] == lunarMonth * 100 + lunarDay) {
					lunarFestival = FESTIVALS[i];
				}
			}
		}
		// New Year's Eve: the next day starts month 1.
		if (lunarMonth == 12 && newMoonDay(k + 1) == dayNumber + 1 && leap != k + 1) {
			lunarFestival = "除夕";
		}

		int termBefore = (int) Math.floor(sunLongitude(dayStart(dayNumber)) / 15);
		int termAfter = (int) Math.floor(sunLongitude(dayStart(dayNumber + 1)) / 15);
		if (termBefore != termAfter) {
			solarTermInfo = SOLAR_TERMS[termAfter];
		}
	}

	/**
	 * A day of the month in Chinese: 1 "初一", 10 "初十", 14 "十四", 20 "二十", 21 "廿一", 30 "三十".
	 */
	public String dateNumToChineseDateNum(int day) {
		if (day == 10) {
			return "初十";
		}
		if (day % 10 == 0) {
			return NUMBERS[day / 10 - 1] + "十";
		}
		return TENS[day / 10] + NUMBERS[day % 10 - 1];
	}

	/**
	 * The lunar date in numbers, e.g. "2026年1月1日".
	 */
	public String getLunarDateSimple() {
		return lunarYear + "年" + (leapMonth ? "闰" : "") + lunarMonth + "月" + lunarDay + "日";
	}

	/**
	 * Month and day in Chinese, e.g. "正月初一" or "闰六月十五".
	 */
	public String getChineseDateSimple() {
		String monthName = MONTHS[lunarMonth - 1];
		if (traditionalMonthNames && lunarMonth > 10) {
			monthName = lunarMonth == 11 ? "冬" : "腊";
		}
		return (leapMonth ? "闰" : "") + monthName + "月" + dateNumToChineseDateNum(lunarDay);
	}

	/**
	 * With the year's stem and branch, e.g. "丙午年正月初一".
	 */
	public String getChineseDateLong() {
		return STEMS[(lunarYear - 4) % 10] + BRANCHES[(lunarYear - 4) % 12] + "年" + getChineseDateSimple();
	}

	/**
	 * The index of the new moon on or before the winter solstice of the year.
	 */
	private static int month11(int year) {
		double solstice = dayNumber(year, 12, 21);
		for (int i = 0; i < 6; i++) {
			solstice += 58 * Math.sin(Math.toRadians(270 - sunLongitude(solstice)));
		}
		int solsticeDay = chinaDay(solstice);
		int k = (int) Math.floor((solstice - 2451550.09766) / SYNODIC_MONTH) + 1;
		while (newMoonDay(k) > solsticeDay) {
			k--;
		}
		return k;
	}

	private static boolean hasMajorTerm(int k) {
		return (int) Math.floor(sunLongitude(dayStart(newMoonDay(k))) / 30)
				!= (int) Math.floor(sunLongitude(dayStart(newMoonDay(k + 1))) / 30);
	}

	/**
	 * The day (as a Julian day number) in China's time of new moon k, k = 0 being that of 6 January
	 * 2000 (Meeus, Astronomical Algorithms, ch. 49, with its larger periodic terms).
	 */
	private static int newMoonDay(int k) {
		double t = k / 1236.85;
		double jde = 2451550.09766 + SYNODIC_MONTH * k + 0.00015437 * t * t;
		double e = 1 - 0.002516 * t - 0.0000074 * t * t;
		double m = Math.toRadians(2.5534 + 29.1053567 * k);
		double mm = Math.toRadians(201.5643 + 385.81693528 * k + 0.0107582 * t * t);
		double f = Math.toRadians(160.7108 + 390.67050284 * k - 0.0016118 * t * t);
		double omega = Math.toRadians(124.7746 - 1.56375588 * k);
		jde += -0.4072 * Math.sin(mm) + 0.17241 * e * Math.sin(m) + 0.01608 * Math.sin(2 * mm)
				+ 0.01039 * Math.sin(2 * f) + 0.00739 * e * Math.sin(mm - m) - 0.00514 * e * Math.sin(mm + m)
				+ 0.00208 * e * e * Math.sin(2 * m) - 0.00111 * Math.sin(mm - 2 * f) - 0.00057 * Math.sin(mm + 2 * f)
				+ 0.00056 * e * Math.sin(2 * mm + m) - 0.00042 * Math.sin(3 * mm) + 0.00042 * e * Math.sin(m + 2 * f)
				+ 0.00038 * e * Math.sin(m - 2 * f) - 0.00024 * e * Math.sin(2 * mm - m) - 0.00017 * Math.sin(omega);
		return chinaDay(jde - deltaT(jde));
	}

	/**
	 * The sun's apparent longitude in degrees at a Julian date in universal time (Meeus, ch. 25).
	 */
	private static double sunLongitude(double jd) {
		double t = (jd + deltaT(jd) - 2451545) / 36525;
		double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
		double center = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
				+ (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
		double omega = Math.toRadians(125.04 - 1934.136 * t);
		double longitude = 280.46646 + 36000.76983 * t + 0.0003032 * t * t + center - 0.00569
				- 0.00478 * Math.sin(omega);
		return ((longitude % 360) + 360) % 360;
	}

	/**
	 * Terrestrial minus universal time, in days, by a parabola that is close enough for whole days.
	 */
	private static double deltaT(double jd) {
		double u = ((jd - 2451545) / 365.25 + 2000 - 1820) / 100;
		return (-20 + 32 * u * u) / 86400;
	}

	private static int chinaDay(double jd) {
		return (int) Math.floor(jd + 0.5 + CHINA_TIME);
	}

	/**
	 * The moment, in universal time, at which a day starts in China.
	 */
	private static double dayStart(int dayNumber) {
		return dayNumber - 0.5 - CHINA_TIME;
	}

	/**
	 * The Julian day number of a Gregorian date, month 1-based.
	 */
	private static int dayNumber(int year, int month, int day) {
		int a = (14 - month) / 12;
		int y = year + 4800 - a;
		int m = month + 12 * a - 3;
		return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
	}
}
