/*
 * Builds parameterised SELECTs over the holiday table. query adds the state and type filter to a
 * date condition, and read maps each row to a MyCalendar in column order. Every call opens the
 * database through the singleton helper, so SQLiteDBHelper.initializeInstance must have run first.
 * Dates are compared as text, which orders correctly only because they are zero-padded yyyy-MM-dd.
 */
package com.teldenia.android.mycalendar.database;

import android.database.Cursor;

import com.teldenia.android.mycalendar.StaticField;
import com.teldenia.android.mycalendar.database.entity.MyCalendar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holiday queries. A national holiday counts in every state; a state or school holiday only in
 * the states it lists. Results come in date order.
 */
public class SQLiteService {

    private static final String SELECT = "SELECT id, name, type, date_start, date_end, states FROM "
            + SQLiteDBHelper.TABLE_MY_CALENDAR + " WHERE ";
    private static final String ORDER = " ORDER BY date_start, id";

    /**
     * Entries whose dates overlap start..end, both inclusive.
     */
    public static List<MyCalendar> getMyCalendarByDate(String start, String end, String state, boolean excludeSchoolHoliday) {
        // Arguments go end then start to match the placeholders. For example, the range
        // 2026-12-01..2026-12-31 matches an entry from 2026-12-19 to 2027-01-03, since 2026-12-19
        // <= 2026-12-31 and 2027-01-03 >= 2026-12-01.
        return query("date_start <= ? AND COALESCE(date_end, date_start) >= ?", state, excludeSchoolHoliday, end, start);
    }

    /**
     * Entries that start in the given year.
     */
    public static List<MyCalendar> getMyCalendarByYear(int year, String state, boolean excludeSchoolHoliday) {
        // The first four characters of date_start are the year.
        return query("substr(date_start, 1, 4) = ?", state, excludeSchoolHoliday, String.valueOf(year));
    }

    /**
     * The years that hold entries, ascending.
     */
    public static List<Integer> selectAvailableYear() {
        List<Integer> years = new ArrayList<>();
        Cursor cursor = SQLiteDBHelper.getInstance().getReadableDatabase().rawQuery(
                "SELECT DISTINCT substr(date_start, 1, 4) FROM " + SQLiteDBHelper.TABLE_MY_CALENDAR + " ORDER BY 1", null);
        while (cursor.moveToNext()) {
            // A date_start whose first four characters are not digits makes parseInt throw.
            years.add(Integer.parseInt(cursor.getString(0)));
        }
        cursor.close();
        return years;
    }

    /**
     * The entries with the given ids; none for null.
     */
    public static List<MyCalendar> getMyCalendarById(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<>();
        }
        StringBuilder where = new StringBuilder("id IN (?");
        // Adds one placeholder per id: three ids give "id IN (?, ?, ?)".
        for (int i = 1; i < ids.size(); i++) {
            where.append(", ?");
        }
        return read(SELECT + where + ")" + ORDER, ids.toArray(new String[ids.size()]));
    }

    private static List<MyCalendar> query(String where, String state, boolean excludeSchoolHoliday, String... args) {
        List<String> params = new ArrayList<>(Arrays.asList(args));
        // Padding states with spaces makes LIKE match whole names only: "A BC" becomes " A BC ",
        // which matches "% BC %" but not "% B %".
        String sql = SELECT + where + " AND (type = ? OR (' ' || states || ' ') LIKE ?)";
        params.add(String.valueOf(StaticField.HOLIDAY_NATIONAL));
        params.add("% " + state + " %");
        if (excludeSchoolHoliday) {
            // Drops school-type rows whatever their states are.
            sql += " AND type <> ?";
            params.add(String.valueOf(StaticField.HOLIDAY_SCHOOL));
        }
        // Parameter order follows the placeholders: the caller's arguments, then the national
        // type, the state pattern and, when set, the school type.
        return read(sql + ORDER, params.toArray(new String[params.size()]));
    }

    private static List<MyCalendar> read(String sql, String[] args) {
        List<MyCalendar> list = new ArrayList<>();
        Cursor cursor = SQLiteDBHelper.getInstance().getReadableDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            // Column indexes follow the order of the SELECT list.
            list.add(new MyCalendar(cursor.getInt(0), cursor.getString(1), cursor.getInt(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5)));
        }
        cursor.close();
        return list;
    }
}
