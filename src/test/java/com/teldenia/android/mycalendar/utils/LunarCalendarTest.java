/*
 * Checks LunarCalendar against fixed Gregorian dates, with the month zero-based. It covers
 * festivals, solar terms, the year's animal, leap months, the eve of the new year and the Chinese
 * day numbers.
 */
package com.teldenia.android.mycalendar.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LunarCalendarTest {

    /**
     * The day as "month day festival term animal", month zero-based as the callers pass it.
     */
    private static String lunar(int year, int month, int day) {
        LunarCalendar calendar = new LunarCalendar(year, month, day, false);
        // An empty field still adds its separator, so an absent festival gives two spaces, as in
        // "十一月十四  冬至 马".
        return calendar.getChineseDateSimple() + " " + calendar.lunarFestival + " " + calendar.solarTermInfo + " "
                + calendar.animalOfYear;
    }

    @Test
    public void checkPointsOf2026And2027() {
        // Month 1 is February here, so this is 17 February 2026.
        assertEquals("正月初一 春节  马", lunar(2026, 1, 17));
        assertEquals("丙午年正月初一", new LunarCalendar(2026, 1, 17, false).getChineseDateLong());
        assertEquals("五月初五 端午节  马", lunar(2026, 5, 19));
        assertEquals("八月十五 中秋节  马", lunar(2026, 8, 25));
        assertEquals("十一月十四  冬至 马", lunar(2026, 11, 22));
        assertEquals("正月初一 春节  羊", lunar(2027, 1, 6));
        // The only call here with the fourth constructor argument set to true, on 21 January 2027.
        assertEquals("腊月十四", new LunarCalendar(2027, 0, 21, true).getChineseDateSimple());
    }

    @Test
    public void leapMonthTakesTheNumberBeforeItAndNewYearsEveEndsTheYear() {
        assertEquals("闰六月初一   蛇", lunar(2025, 6, 25));
        assertEquals("七月初一  处暑 蛇", lunar(2025, 7, 23));
        assertEquals("2025年闰6月1日", new LunarCalendar(2025, 6, 25, false).getLunarDateSimple());
        // Thirteen months between the winter solstices of 2033 and 2034: the leap month is the 11th.
        assertEquals("闰十一月初一   牛", lunar(2033, 11, 22));
        assertEquals("十二月初一  大寒 牛", lunar(2034, 0, 20));
        // 16 February 2026 falls a day before the new year of the first check, so it still carries
        // the previous year's animal.
        assertEquals("十二月廿九 除夕  蛇", lunar(2026, 1, 16));
    }

    @Test
    public void dayNumbersInChinese() {
        // The date passed is irrelevant; only the day-number converter is exercised.
        LunarCalendar calendar = new LunarCalendar(2026, 0, 1, false);
        String[] expected = {"初一", "初十", "十四", "二十", "廿一", "三十"};
        int[] days = {1, 10, 14, 20, 21, 30};
        for (int i = 0; i < days.length; i++) {
            assertEquals(expected[i], calendar.dateNumToChineseDateNum(days[i]));
        }
    }
}
