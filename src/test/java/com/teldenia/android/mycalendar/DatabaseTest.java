/*
 * Checks the holiday queries of SQLiteService against the app's bundled data. It covers which rows
 * a date range returns for a state and school-holiday switch, how the ends of a range and of a
 * holiday overlap, which years have data, and lookup by year and by id. Before every test,
 * openDatabase sets up the helper singleton with the app context, so the static queries have a
 * database to read. Results are compared as ordered lists of names.
 */
package com.teldenia.android.mycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teldenia.android.mycalendar.database.SQLiteDBHelper;
import com.teldenia.android.mycalendar.database.SQLiteService;
import com.teldenia.android.mycalendar.database.entity.MyCalendar;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseTest extends AppTestBase {

    @Before
    public void openDatabase() {
        SQLiteDBHelper.initializeInstance(app);
    }

    /**
     * Keeps the query's row order, so an equality check on the result also checks the sort.
     */
    private static List<String> names(List<MyCalendar> list) {
        List<String> names = new ArrayList<>();
        for (MyCalendar calendar : list) {
            names.add(calendar.getName());
        }
        return names;
    }

    /**
     * Takes yyyy-MM-dd strings for both ends of the period. The last flag removes school holidays
     * when true.
     */
    private static List<String> between(String start, String end, String state, boolean excludeSchoolHoliday) {
        return names(SQLiteService.getMyCalendarByDate(start, end, state, excludeSchoolHoliday));
    }

    @Test
    public void periodFollowsTheStateAndTheSchoolHolidaySetting() {
        // The same window gives three results in start-date order for KL. JHR lacks the New Year
        // holiday, and turning the flag on drops the school break for KL.
        assertEquals(Arrays.asList("Year-End School Holiday", "Christmas Day", "New Year's Day"),
                between("2026-12-17", "2027-01-16", "KL", false));
        assertEquals(Arrays.asList("Year-End School Holiday", "Christmas Day"),
                between("2026-12-17", "2027-01-16", "JHR", false));
        assertEquals(Arrays.asList("Christmas Day", "New Year's Day"),
                between("2026-12-17", "2027-01-16", "KL", true));
    }

    @Test
    public void overlapCountsBothEndsOfEachSide() {
        // The KL school break runs 5 December to 10 January, Kedah's 4 December to 9 January.
        assertTrue(between("2027-01-10", "2027-01-31", "KL", false).contains("Year-End School Holiday"));
        assertTrue(!between("2027-01-10", "2027-01-31", "KDH", false).contains("Year-End School Holiday"));
        // Here the window ends exactly on the break's first day, which counts as inside. Ending a
        // day earlier finds nothing.
        assertTrue(between("2026-11-20", "2026-12-05", "KL", false).contains("Year-End School Holiday"));
        assertTrue(!between("2026-11-20", "2026-12-04", "KL", false).contains("Year-End School Holiday"));
        // A one-day window, with start equal to end, returns only the holiday on that day.
        assertEquals(Arrays.asList("Christmas Day"), between("2026-12-25", "2026-12-25", "SGR", true));
        assertEquals(Arrays.asList("Christmas Eve", "Christmas Day"), between("2026-12-24", "2026-12-25", "SBH", true));
    }

    @Test
    public void yearsIdsAndEntriesOfAYear() {
        // Years come back distinct and ascending.
        assertEquals(Arrays.asList(2026, 2027), SQLiteService.selectAvailableYear());

        // Passing false keeps school holidays in the year's list.
        List<MyCalendar> year = SQLiteService.getMyCalendarByYear(2027, "KL", false);
        assertEquals("New Year's Day", year.get(0).getName());
        for (int i = 0; i < year.size(); i++) {
            assertTrue(year.get(i).getDateStart().startsWith("2027"));
            // Comparing the strings is enough because yyyy-MM-dd sorts in date order. Checking i
            // == 0 first keeps index i - 1 from going below zero.
            assertTrue(i == 0 || year.get(i - 1).getDateStart().compareTo(year.get(i).getDateStart()) <= 0);
        }

        // A null id list gives an empty result rather than an exception.
        assertTrue(SQLiteService.getMyCalendarById(null).isEmpty());
        // Ids are passed as strings, and the rows return in the order of the ids given.
        List<String> ids = Arrays.asList(String.valueOf(year.get(0).getId()), String.valueOf(year.get(1).getId()));
        assertEquals(names(year.subList(0, 2)), names(SQLiteService.getMyCalendarById(ids)));
    }
}
