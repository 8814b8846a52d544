/*
 * Robolectric tests that place the 4x1 holiday widget and the 4x4 month grid through WidgetHost,
 * then read what the shadow AppWidgetManager shows. Clicks go through the live widget views, and
 * each result is checked against values computed straight from SQLiteService, DateUtil and
 * CalendarUtil. The expected holiday list and the widget both query the same 30-day window, so the
 * tests need at least two holidays in it. The view is fetched afresh after every click because
 * each update pushes a new view for the widget id.
 */
package com.teldenia.android.mycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.teldenia.android.mycalendar.database.SQLiteService;
import com.teldenia.android.mycalendar.database.entity.MyCalendar;
import com.teldenia.android.mycalendar.enums.EnumThemeColor;
import com.teldenia.android.mycalendar.pojo.CalendarGrid;
import com.teldenia.android.mycalendar.utils.CalendarUtil;
import com.teldenia.android.mycalendar.utils.DateUtil;
import com.teldenia.android.mycalendar.widgets.CalendarGridWidget;
import com.teldenia.android.mycalendar.widgets.CalendarGridWidgetProvider;
import com.teldenia.android.mycalendar.widgets.MyCalendarAppWidgetProvider;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class WidgetTest extends AppTestBase {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private View widgetView() {
        // Returns whatever view was last pushed for the placed widget's id, so callers call this
        // again after each update rather than keeping an old view.
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(WidgetHost.WIDGET_ID);
    }

    /**
     * Clicks the given child of the current widget view, then calls idle() before returning, so
     * the next read sees the state after the click.
     */
    private void clickWidget(int id) {
        widgetView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void placing4x1ShowsTheFirstUpcomingHolidayAndItsButtonsStepThroughThem() throws Exception {
        View view = WidgetHost.place(app, MyCalendarAppWidgetProvider.class);
        assertTrue(prefs().getBoolean(StaticField.PREF_APP_WIDGET_4x1_ON, false));

        // Same range and arguments the widget uses: today up to 30 days ahead, "KL" passed as it
        // stands, and false.
        List<MyCalendar> upcoming = SQLiteService.getMyCalendarByDate(DateUtil.getTodayDate(),
                DateUtil.addDay(new Date(), 30), "KL", false);
        MyCalendar first = upcoming.get(0);
        TextView date = (TextView) view.findViewById(R.id.wdg_txtvw_upcoming_holiday_date);
        assertEquals(DateUtil.formatUpcomingHolidayDate(first.getDateStart(), first.getDateEnd()), date.getText().toString());
        assertEquals(EnumThemeColor.Blue.getThemeColor(), ((ColorDrawable) date.getBackground()).getColor());
        assertEquals(first.getName(), text(view, R.id.wdg_txtvw_upcoming_holiday_name));
        // A holiday starting today or earlier must read "Today"; otherwise the text must match a
        // pattern such as "~3 day(s) remaining" or "~5 hour(s) remaining", with the parentheses
        // escaped for the regex.
        String left = first.getDateStart().compareTo(DateUtil.getTodayDate()) <= 0 ? "Today" : "~\\d+ (hour|day)\\(s\\) remaining";
        assertTrue(text(view, R.id.wdg_txtvw_upcoming_holiday_days_remaining).matches(left));

        clickWidget(R.id.wdg_btn_next_holiday);
        assertEquals(upcoming.get(1).getName(), text(widgetView(), R.id.wdg_txtvw_upcoming_holiday_name));
        // From the second holiday, the first prev goes back to the first and the second prev must
        // leave it there rather than wrap around.
        clickWidget(R.id.wdg_btn_prev_holiday);
        clickWidget(R.id.wdg_btn_prev_holiday);
        assertEquals(first.getName(), text(widgetView(), R.id.wdg_txtvw_upcoming_holiday_name));
    }

    @Test
    public void each4x1StepsOnItsOwnAndNextStopsAtTheLastHoliday() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        // Binds a second 4x1 under id 2 before placing the one that gets clicked, so the test can
        // check that stepping is tracked per widget id.
        manager.bindAppWidgetIdIfAllowed(2, new ComponentName(app, MyCalendarAppWidgetProvider.class));
        WidgetHost.place(app, MyCalendarAppWidgetProvider.class);
        List<MyCalendar> upcoming = SQLiteService.getMyCalendarByDate(DateUtil.getTodayDate(),
                DateUtil.addDay(new Date(), 30), "KL", false);

        // Runs size + 1 clicks where size - 1 reach the last holiday, e.g. 5 clicks for 4
        // holidays, so the extra clicks check that next stays on the last one.
        for (int i = 0; i <= upcoming.size(); i++) {
            clickWidget(R.id.wdg_btn_next_holiday);
        }
        assertEquals(upcoming.get(upcoming.size() - 1).getName(), text(widgetView(), R.id.wdg_txtvw_upcoming_holiday_name));
        // Widget 2 was never clicked and must still show the first holiday.
        assertEquals(upcoming.get(0).getName(), text(shadowOf(manager).getViewFor(2), R.id.wdg_txtvw_upcoming_holiday_name));
        clickWidget(R.id.wdg_btn_prev_holiday);
        // One prev from the last holiday lands on index size - 2.
        assertEquals(upcoming.get(upcoming.size() - 2).getName(), text(widgetView(), R.id.wdg_txtvw_upcoming_holiday_name));
    }

    @Test
    public void tapping4x1OpensTheAppAndRemovingTheLastClearsTheFlag() throws Exception {
        WidgetHost.place(app, MyCalendarAppWidgetProvider.class);

        clickWidget(R.id.wdg_area_layout);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, MainActivity.class), started.getComponent());

        // The disabled broadcast goes straight to a new provider instance. Reading with a default
        // of true means the check only passes if false was actually stored.
        new MyCalendarAppWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertFalse(prefs().getBoolean(StaticField.PREF_APP_WIDGET_4x1_ON, true));
    }

    @Test
    public void placing4x4FillsTheGridWithThisMonthsDaysFromTheService() throws Exception {
        View view = WidgetHost.place(app, CalendarGridWidgetProvider.class);
        GridView grid = (GridView) view.findViewById(R.id.grid_vw_calendar);

        Calendar now = new GregorianCalendar();
        // Calendar.MONTH is zero-based, and the grid list is built from that value as it stands.
        List<CalendarGrid> cells = CalendarUtil.generateGridList(now.get(Calendar.MONTH), now.get(Calendar.YEAR));
        assertEquals(cells.size(), grid.getAdapter().getCount());
        for (int i = 0; i < cells.size(); i++) {
            // Padding cells that are empty must render as an empty string, not a day number.
            String day = cells.get(i).isEmpty() ? "" : String.valueOf(cells.get(i).getDay());
            assertEquals(day, text(grid.getAdapter().getView(i, null, grid), R.id.txtvw_calendar_day));
        }
    }

    @Test
    public void calendarGridWidgetPushesItsLayoutToItsWidget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        manager.bindAppWidgetIdIfAllowed(9, new ComponentName(app, CalendarGridWidgetProvider.class));
        // No view has been pushed for id 9 before update(), so the assertion after it proves
        // update() did the push.
        assertNull(shadowOf(manager).getViewFor(9));

        new CalendarGridWidget(app, 9).update();

        assertTrue(shadowOf(manager).getViewFor(9).findViewById(R.id.grid_vw_calendar) instanceof GridView);
    }
}
