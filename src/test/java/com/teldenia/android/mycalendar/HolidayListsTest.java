/*
 * Drives MainActivity's tabs under Robolectric and checks what they show against the same
 * SQLiteService queries. The upcoming tab should match a KL query from today to 30 days on, with
 * dates tinted in the theme colour. The list tab has a year picker, groups each year's rows by
 * month and pages only through years that have data. Emptying the my_calendar table switches each
 * tab to its message view. The holiday menu's "Add to calendar" starts a calendar insert, and
 * where no app takes it, a toast appears and an edit intent is tried instead.
 */
package com.teldenia.android.mycalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldenia.android.mycalendar.database.SQLiteDBHelper;
import com.teldenia.android.mycalendar.database.SQLiteService;
import com.teldenia.android.mycalendar.database.entity.MyCalendar;
import com.teldenia.android.mycalendar.enums.EnumThemeColor;
import com.teldenia.android.mycalendar.fragment.ListViewFragment;
import com.teldenia.android.mycalendar.fragment.UpcomingViewFragment;
import com.teldenia.android.mycalendar.utils.DateUtil;
import com.teldenia.android.mycalendar.utils.StringUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

public class HolidayListsTest extends AppTestBase {

    /**
     * Throws ClassCastException if the id is not a TextView in that row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ListView upcomingList(MainActivity activity) {
        return (ListView) showTab(activity, UpcomingViewFragment.class).getView().findViewById(R.id.list_upcoming_holiday);
    }

    /**
     * Taps the only item of the holiday menu that the last tap opened.
     */
    private static void chooseAddToCalendar() {
        // Reads the dialog opened by the tap just before, so it must be called right after that
        // tap. Clicking position 0 runs the menu's item listener as a user tap would.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(menu.isShowing());
        ListView items = (ListView) menu.findViewById(R.id.menu_list);
        assertEquals("Add to calendar", items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);
    }

    @Test
    public void upcomingTabShowsTheHolidaysOfThePeriodWithTheirDatesAndStates() {
        MainActivity activity = startMain();
        ListView list = upcomingList(activity);

        // The expected rows come from the query itself, not from fixed names, so the test holds on
        // any day it runs.
        List<MyCalendar> expected = SQLiteService.getMyCalendarByDate(DateUtil.getTodayDate(),
                DateUtil.addDay(new Date(), 30), "KL", false);
        assertEquals(expected.size(), list.getAdapter().getCount());
        for (int i = 0; i < expected.size(); i++) {
            MyCalendar holiday = expected.get(i);
            // A null convertView makes the adapter build a fresh row for each position.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(holiday.getName(), text(row, R.id.txtvw_upcoming_holiday_name));
            assertEquals(DateUtil.formatUpcomingHolidayDate(holiday.getDateStart(), holiday.getDateEnd()),
                    text(row, R.id.txtvw_upcoming_holiday_date));
            assertEquals(StringUtil.appendStateName(holiday), text(row, R.id.txtvw_upcoming_holiday_state));
            // Blue is the theme when no colour has been chosen.
            assertEquals(EnumThemeColor.Blue.getThemeColor(),
                    ((TextView) row.findViewById(R.id.txtvw_upcoming_holiday_date)).getCurrentTextColor());
        }
    }

    @Test
    public void upcomingTabLeavesOutSchoolHolidaysWhenSwitchedOffAndShowsMessageWhenEmpty() {
        // commit writes at once, so the activity started next already reads the switch as off.
        prefs().edit().putBoolean(SettingActivity.KEY_PREF_SCHOOL_HOLIDAY, false).commit();
        MainActivity activity = startMain();
        ListView list = upcomingList(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertTrue(((MyCalendar) list.getAdapter().getItem(i)).getType() != StaticField.HOLIDAY_SCHOOL);
        }

        // Deleting every row leaves the period empty, and the restarted activity shows the message
        // in place of the list.
        SQLiteDBHelper.getInstance().getWritableDatabase().delete("my_calendar", null, null);
        activity = startMain();
        View page = showTab(activity, UpcomingViewFragment.class).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.txtvw_upcoming_holiday_msg).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.list_upcoming_holiday).getVisibility());
    }

    @Test
    public void listTabGroupsTheYearByMonthAndStepsOnlyThroughYearsWithData() {
        MainActivity activity = startMain();
        View page = showTab(activity, ListViewFragment.class).getView();
        TextView year = (TextView) page.findViewById(R.id.txtvw_calendar_year);
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.holiday_list);

        // The year label opens a picker with one entry per year that has data. Picking the first
        // sets the label to the earlier year.
        year.performClick();
        ListView years = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.menu_list);
        assertEquals(2, years.getAdapter().getCount());
        years.performItemClick(null, 0, 0);
        assertEquals("2026", year.getText().toString());

        ExpandableListAdapter months = list.getExpandableListAdapter();
        String[] names = app.getResources().getStringArray(R.array.array_month_full);
        int previous = -1;
        // Each group name is found in array_month_full, so its index is the zero-based month, and
        // indices must rise strictly. For example, "March" is index 2, so its children's dates
        // must have "03" in the month field.
        for (int group = 0; group < months.getGroupCount(); group++) {
            int month = java.util.Arrays.asList(names).indexOf(months.getGroup(group));
            assertTrue(month > previous);
            previous = month;
            for (int child = 0; child < months.getChildrenCount(group); child++) {
                String start = ((MyCalendar) months.getChild(group, child)).getDateStart();
                assertEquals(String.format("2026-%02d", month + 1), start.substring(0, 7));
            }
        }
        assertEquals("January", months.getGroup(0));
        assertEquals("New Year's Day", text(months.getChildView(0, 0, false, null, list), R.id.txtvw_upcoming_holiday_name));

        // The second tap on next leaves the year unchanged because no later year has data. In the
        // same way, the second tap on prev stays on the first year.
        View next = page.findViewById(R.id.btn_calendar_next_year);
        View prev = page.findViewById(R.id.btn_calendar_prev_year);
        next.performClick();
        assertEquals("2027", year.getText().toString());
        assertEquals("2027-01-01", ((MyCalendar) list.getExpandableListAdapter().getChild(0, 0)).getDateStart());
        next.performClick();
        assertEquals("2027", year.getText().toString());
        prev.performClick();
        prev.performClick();
        assertEquals("2026", year.getText().toString());
    }

    @Test
    public void listTabShowsMessageForAYearWithoutHolidays() {
        // The helper is set up by hand because the database is emptied before any activity starts.
        SQLiteDBHelper.initializeInstance(app);
        SQLiteDBHelper.getInstance().getWritableDatabase().delete("my_calendar", null, null);
        View page = showTab(startMain(), ListViewFragment.class).getView();

        assertEquals(View.VISIBLE, page.findViewById(R.id.txtvw_holiday_list_msg).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.holiday_list).getVisibility());
    }

    @Test
    public void addingAHolidayToTheCalendarInsertsAnEventUntilTheEndOfItsLastDay() throws Exception {
        MainActivity activity = startMain();
        View page = showTab(activity, ListViewFragment.class).getView();
        // Picks the first year, so March's second row is the multi-day Hari Raya entry.
        page.findViewById(R.id.txtvw_calendar_year).performClick();
        ((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.menu_list)).performItemClick(null, 0, 0);
        ExpandableListView list = (ExpandableListView) page.findViewById(R.id.holiday_list);
        int march = 2;
        assertEquals("March", list.getExpandableListAdapter().getGroup(march));
        MyCalendar raya = (MyCalendar) list.getExpandableListAdapter().getChild(march, 1);
        assertEquals("Hari Raya Aidilfitri*", raya.getName());

        // Expanding the group and idling creates the child rows. getFlatListPosition then turns
        // the packed group and child position into the flat index that performItemClick needs.
        list.expandGroup(march);
        idle();
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(march, 1));
        assertTrue(list.performItemClick(null, position, 0));
        chooseAddToCalendar();

        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        assertEquals("Hari Raya Aidilfitri*", insert.getStringExtra(CalendarContract.Events.TITLE));
        // The event begins at midnight of the start date and ends at 23:59:59 of the holiday's
        // last day, so the whole final day is covered.
        assertEquals(DateUtil.sdf_date.parse("2026-03-20").getTime(),
                insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(DateUtil.sdf_datetime.parse("2026-03-21 23:59:59").getTime(),
                insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void withoutACalendarAppTheToastShowsAndTheEditActionIsTried() throws Exception {
        // Registers one activity that answers ACTION_EDIT on content URIs and nothing that answers
        // ACTION_INSERT. With checkActivities on, starting an intent nobody handles throws, which
        // sends the app down its fallback path.
        ComponentName editor = new ComponentName("com.example.calendar", "com.example.calendar.Edit");
        IntentFilter filter = new IntentFilter(Intent.ACTION_EDIT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(editor);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(editor, filter);
        shadowOf(app).checkActivities(true);
        MainActivity activity = startMain();
        ListView list = upcomingList(activity);
        MyCalendar holiday = (MyCalendar) list.getAdapter().getItem(0);

        list.performItemClick(null, 0, 0);
        chooseAddToCalendar();

        assertEquals("Calendar app not found!", ShadowToast.getTextOfLatestToast());
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(holiday.getName(), edit.getStringExtra(CalendarContract.Events.TITLE));
        // A holiday with no end date ends on its start day.
        String lastDay = holiday.getDateEnd() == null ? holiday.getDateStart() : holiday.getDateEnd();
        assertEquals(DateUtil.sdf_datetime.parse(lastDay + " 23:59:59").getTime(),
                edit.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        // Only the edit intent was recorded; the failed insert left none behind.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
