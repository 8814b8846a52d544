/*
 * Drives the calendar tab of MainActivity through its views: the month and year header, the grid
 * cells, and the dialogs opened from them. The lunar setting is written to preferences before the
 * activity starts. Most checks step the arrows from today to December 2026, so they rest on the
 * bundled holiday data and not on the date of the run. Grid cells are built by asking the grid's
 * adapter for a position.
 */
package com.teldenia.android.mycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.teldenia.android.mycalendar.fragment.CalendarViewFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CalendarTabTest extends AppTestBase {

    private View page;

    private void showCalendar(String lunar) {
        // commit writes synchronously before the activity starts, so the fragment reads this
        // value; the tests use "1" for Chinese lunar days, "2" for Hijri days and "0" elsewhere.
        prefs().edit().putString(SettingActivity.KEY_PREF_LUNAR, lunar).commit();
        page = showTab(startMain(), CalendarViewFragment.class).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String header() {
        return text(page, R.id.txtvw_calendar_month) + " " + text(page, R.id.txtvw_calendar_year);
    }

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) {
            page.findViewById(id).performClick();
        }
    }

    /**
     * Steps with the arrows from the month shown to December 2026.
     */
    private void goToDecember2026() {
        Calendar now = new GregorianCalendar();
        // Months from December 2026 to now: in March 2025 it is (2025-2026)*12 + 2 - 11 = -21, so
        // next is clicked 21 times; in March 2027 it is 12 + 2 - 11 = 3, so prev is clicked 3
        // times.
        int months = (now.get(Calendar.YEAR) - 2026) * 12 + now.get(Calendar.MONTH) - 11;
        click(months > 0 ? R.id.btn_calendar_prev_month : R.id.btn_calendar_next_month, Math.abs(months));
        assertEquals("December 2026", header());
    }

    /**
     * The cell that the grid binds for a day of the month shown, given the weekday of its 1st.
     */
    private View cell(int day, int weekdayOfFirst) {
        GridView grid = (GridView) page.findViewById(R.id.grid_vw_calendar);
        // The grid starts on Sunday (Calendar value 1), so the 1st sits at position weekdayOfFirst
        // - 1; for a Tuesday first, day 1 is position 2, and days 0 and -1 fall on the previous
        // month's trailing cells.
        return grid.getAdapter().getView(weekdayOfFirst - 2 + day, null, grid);
    }

    private View december2026(int day) {
        // 1 December 2026 is a Tuesday.
        return cell(day, Calendar.TUESDAY);
    }

    private Object background(View cell) {
        android.graphics.drawable.Drawable drawable = cell.findViewById(R.id.layout_calendar_grid_container).getBackground();
        // Compares constant states, since drawables loaded from the same resource share one while
        // the Drawable objects differ.
        return drawable == null ? null : drawable.getConstantState();
    }

    private Object circle(int drawable) {
        return app.getDrawable(drawable).getConstantState();
    }

    private static AlertDialog tap(View cell) {
        cell.performClick();
        // Clicking a cell opens its day dialog, read back as the latest one shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void opensOnThisMonthWithTodayInRedBoldAndWeekNumbersOnSundays() {
        showCalendar("0");
        Calendar today = new GregorianCalendar();
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(today.getTime()), header());
        // The weekday of this month's 1st locates today's cell in the grid.
        int weekdayOfFirst = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 1).get(Calendar.DAY_OF_WEEK);
        TextView day = (TextView) cell(today.get(Calendar.DAY_OF_MONTH), weekdayOfFirst).findViewById(R.id.txtvw_calendar_day);
        assertEquals(Color.RED, day.getCurrentTextColor());
        assertEquals(Typeface.BOLD, day.getTypeface().getStyle());

        goToDecember2026();
        // Position 0 is Sunday 29 November with week 49, position 7 is Sunday 6 December with week
        // 50, and Monday 7 December shows no week number.
        assertEquals("49", text(december2026(-1), R.id.txtvw_calendar_week_of_year));
        assertEquals("50", text(december2026(6), R.id.txtvw_calendar_week_of_year));
        assertEquals("", text(december2026(7), R.id.txtvw_calendar_week_of_year));
    }

    @Test
    public void holidayCellsTakeTheirTypesColourAndArrowsCrossTheYear() {
        showCalendar("0");
        goToDecember2026();
        // 25 December gets the green circle although its dialog also lists a school holiday in row
        // 3; 7 December gets blue and 1 December, with no holiday, no background.
        assertEquals(circle(R.drawable.ic_circle_green_), background(december2026(25)));
        assertEquals(circle(R.drawable.ic_circle_blue_), background(december2026(7)));
        assertNull(background(december2026(1)));

        click(R.id.btn_calendar_next_month, 1);
        assertEquals("January 2027", header());
        // January 2027 starts on a Friday; its 22nd shows the orange circle and a star, which the
        // 1st does not.
        View thaipusam = cell(22, Calendar.FRIDAY);
        assertEquals(circle(R.drawable.ic_circle_orange_), background(thaipusam));
        assertEquals("*", text(thaipusam, R.id.txtvw_calendar_day_star));
        assertEquals("", text(cell(1, Calendar.FRIDAY), R.id.txtvw_calendar_day_star));

        // Two steps back from January 2027 cross the year boundary into November 2026.
        click(R.id.btn_calendar_prev_month, 2);
        assertEquals("November 2026", header());
    }

    @Test
    public void monthListAndYearPickerSwitchTheGrid() throws Exception {
        showCalendar("0");
        page.findViewById(R.id.txtvw_calendar_month).performClick();
        ListView months = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.menu_list);
        assertEquals(12, months.getAdapter().getCount());
        // Item 0 of the twelve-month list selects January.
        months.performItemClick(null, 0, 0);
        assertEquals("January", text(page, R.id.txtvw_calendar_month));

        page.findViewById(R.id.txtvw_calendar_year).performClick();
        AlertDialog yearDialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker picker = (NumberPicker) yearDialog.findViewById(R.id.year_picker);
        // The year picker spans 1900 to 2099.
        assertEquals(1900, picker.getMinValue());
        assertEquals(2099, picker.getMaxValue());
        // The wheel turned by hand: the picker tells its listener.
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        turn.invoke(picker, 2027, true);
        yearDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the grid's reload for the new year run before the header is read.
        idle();

        assertEquals("January 2027", header());
        // January 2027 reached through the dialogs shows the same orange 22nd as by the arrows.
        assertEquals(circle(R.drawable.ic_circle_orange_), background(cell(22, Calendar.FRIDAY)));
    }

    @Test
    public void dayDialogShowsTheDateAndEachHolidayInItsTypesRow() {
        showCalendar("0");
        goToDecember2026();

        AlertDialog dialog = tap(december2026(25));
        // With the lunar setting off, the date line holds the Gregorian date in English.
        assertEquals("December 25, 2026", text(dialog.getWindow().getDecorView(), R.id.txtvw_holiday_desc_lunar_date));
        assertEquals("Christmas Day", text(dialog.getWindow().getDecorView(), R.id.txtvw_legend_holiday_desc_1));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_holiday_desc_1).getVisibility());
        // Row 2 stays hidden when the day has no holiday of that row's type.
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_holiday_desc_2).getVisibility());
        assertEquals("Year-End School Holiday", text(dialog.getWindow().getDecorView(), R.id.txtvw_legend_holiday_desc_3));

        dialog = tap(december2026(1));
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_holiday_desc_1).getVisibility());
        // A day with no holidays hides the rows for both types.
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_holiday_desc_3).getVisibility());
    }

    @Test
    public void chineseLunarCalendarShowsDaysTermsFestivalsAndDialogLines() {
        showCalendar("1");
        goToDecember2026();
        // 9 December 2026 starts a lunar month, so the 17th is 初九; the 22nd shows its solar term
        // in place of the day.
        assertEquals("初一", text(december2026(9), R.id.txtvw_calendar_lunar_day));
        assertEquals("初九", text(december2026(17), R.id.txtvw_calendar_lunar_day));
        assertEquals("冬至", text(december2026(22), R.id.txtvw_calendar_lunar_day));

        View dialog = tap(december2026(22)).getWindow().getDecorView();
        // Four lines: the numeric lunar date, month and day in Chinese, the year's stem and
        // branch, and the animal; 22 December is day 14 counting from the 9th as day 1.
        assertEquals("2026年11月14日\n十一月十四\n丙午年十一月十四\n马年", text(dialog, R.id.txtvw_holiday_desc_lunar_date));
        assertEquals("冬至", text(dialog, R.id.txtvw_holiday_festival_lunar_date));

        click(R.id.btn_calendar_next_month, 2);
        // Two months on is February 2027, whose 1st is a Monday; the 6th shows the New Year
        // festival in red.
        TextView newYear = (TextView) cell(6, Calendar.MONDAY).findViewById(R.id.txtvw_calendar_lunar_day);
        assertEquals("春节", newYear.getText().toString());
        assertEquals(Color.RED, newYear.getCurrentTextColor());
    }

    @Test
    public void hijriCalendarShowsTheHijriDayAndDate() {
        showCalendar("2");
        goToDecember2026();
        // With the Hijri setting, 17 December shows Hijri day 8 in the cell and the full Hijri
        // date in its dialog.
        assertEquals("8", text(december2026(17), R.id.txtvw_calendar_lunar_day));
        assertEquals("Khams, 8 Rejab 1448 AH",
                text(tap(december2026(17)).getWindow().getDecorView(), R.id.txtvw_holiday_desc_lunar_date));
    }
}
