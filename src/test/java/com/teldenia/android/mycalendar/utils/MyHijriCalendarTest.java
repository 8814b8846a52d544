package com.teldenia.android.mycalendar.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Checks MyHijriCalendar's four-value result, its formatted string and its main output, with the
 * Gregorian month zero-based.
 */
public class MyHijriCalendarTest {

    @Test
    public void yearsWithoutATableTakeTheArithmeticConversion() {
        // December 2026 is used for the case of a year without a table.
        assertArrayEquals(new int[]{1448, 6, 8, 4}, MyHijriCalendar.generateCalendar(2026, 11, 17));
        assertEquals("Khams, 8 Rejab 1448 AH", MyHijriCalendar.writeIslamicDate(2026, 11, 17));
    }

    @Test
    public void tablesKeepTheirValuesAndMainPrintsTheLastDayOf2014() {
        assertArrayEquals(new int[]{1436, 2, 9, 3}, MyHijriCalendar.generateCalendar(2014, 11, 31));
        assertArrayEquals(new int[]{1443, 4, 27, 6}, MyHijriCalendar.generateCalendar(2022, 0, 1));

        // Keeps the real System.out so the finally block restores it even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            MyHijriCalendar.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // trim drops the line ending that main prints after the text.
        assertEquals("1436Year 2month 9day", printed.toString().trim());
    }
}
