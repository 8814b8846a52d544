/*
 * Shows one year's calendar entries grouped by month in an expandable list, with buttons and a
 * picker dialog for changing the year. The selected year lives as an Integer tag on txtVwYear.
 * Every year change and every onResume go through reloadList, which calls prepareHolidayList to
 * query SQLiteService with the saved state and school-holiday preferences and rebuild the month
 * groups. reloadList then refreshes the adapter and switches between the list and an empty-list
 * message. Tapping an entry stores it in selectedCalendar and opens the inherited menu dialog,
 * whose single item is handled by menuDialogItemClickListener().
 */
package com.teldenia.android.mycalendar.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teldenia.android.mycalendar.MainActivity;
import com.teldenia.android.mycalendar.R;
import com.teldenia.android.mycalendar.SettingActivity;
import com.teldenia.android.mycalendar.adapter.CalendarExpListAdapter;
import com.teldenia.android.mycalendar.adapter.PopupWindowMenuAdapter;
import com.teldenia.android.mycalendar.database.SQLiteService;
import com.teldenia.android.mycalendar.database.entity.MyCalendar;
import com.teldenia.android.mycalendar.enums.EnumState;
import com.teldenia.android.mycalendar.utils.DateUtil;
import com.teldenia.android.mycalendar.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListViewFragment extends BaseFragment {

    static final List<String> STATE_LIST = EnumState.getAllDesc();

    private CalendarExpListAdapter adapter;
    private MainActivity mActivity;
    private ImageButton btnPrevYear, btnNextYear;
    private TextView txtVwYear, mTxtMsg;
    private ExpandableListView expListView;
    private List<String> monthList;
    private Map<String, List<MyCalendar>> childCollection;
    /**
     * Loaded once in onCreateView. It limits the prev/next buttons and fills the year dialog, so a
     * year that becomes available later only shows up after the view is created again.
     */
    private List<Integer> availableYear;
    private LinearLayout dialogLayout;
    private ListView dialogListView;
    private PopupWindowMenuAdapter dialogListAdapter;
    private AlertDialog alertDialog;

    private View.OnClickListener prevYearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast needs the tag to be set already. onResume calls reloadList, which sets it
            // before any click can arrive.
            int year = (int) txtVwYear.getTag();
            // The pre-decrement changes only the local copy. If year N-1 is not in availableYear,
            // the tag and the list stay on N and the button does nothing.
            if (availableYear.contains(--year)) {
                txtVwYear.setTag(year);
                reloadList();
            }
        }
    };

    private View.OnClickListener nextYearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int year = (int) txtVwYear.getTag();
            // Same as the previous-year handler but forward. With the tag on N, it moves only if
            // N+1 is in availableYear.
            if (availableYear.contains(++year)) {
                txtVwYear.setTag(year);
                reloadList();
            }
        }
    };

    private View.OnClickListener yearSelectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            alertDialog.show();
        }
    };

    /**
     * This field is separate from the overridden menuDialogItemClickListener() method below and
     * serves only the year dialog. Each entry's text is a year from availableYear as a string, so
     * parseInt turns it back into the tag value.
     */
    private AdapterView.OnItemClickListener menuDialogItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parentView, View view, int position, long id) {

            String item = dialogListAdapter.getItem(position);
            txtVwYear.setTag(Integer.parseInt(item));
            reloadList();
            alertDialog.dismiss();
        }
    };

    private ExpandableListView.OnChildClickListener childItemClickListener = new ExpandableListView.OnChildClickListener() {

        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            // selectedCalendar is set before menuDialog.show() so the menu action applies to the
            // tapped entry.
            selectedCalendar = (MyCalendar) adapter.getChild(groupPosition,
                    childPosition);
            menuDialog.show();
            return true;
        }

    };

    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mActivity = (MainActivity) getActivity();
        View rootView = inflater.inflate(R.layout.list_fragment, container,
                false);
        expListView = (ExpandableListView) rootView
                .findViewById(R.id.holiday_list);
        mTxtMsg = (TextView) rootView.findViewById(R.id.txtvw_holiday_list_msg);
        btnPrevYear = (ImageButton) rootView
                .findViewById(R.id.btn_calendar_prev_year);
        btnPrevYear.setOnClickListener(prevYearClickListener);
        btnNextYear = (ImageButton) rootView
                .findViewById(R.id.btn_calendar_next_year);
        btnNextYear.setOnClickListener(nextYearClickListener);
        txtVwYear = (TextView) rootView.findViewById(R.id.txtvw_calendar_year);
        txtVwYear.setOnClickListener(yearSelectionListener);

        // The dialog list is built from this same list converted to strings, so its entries follow
        // the order of availableYear.
        availableYear = SQLiteService.selectAvailableYear();

        dialogLayout = (LinearLayout) inflater.inflate(
                R.layout.popup_window_menu, null);
        dialogListView = (ListView) dialogLayout.findViewById(R.id.menu_list);
        dialogListAdapter = new PopupWindowMenuAdapter(mActivity,
                R.layout.popup_window_menu_item,
                StringUtil.toStringList(availableYear));
        dialogListView.setAdapter(dialogListAdapter);
        dialogListView.setOnItemClickListener(menuDialogItemClickListener);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mActivity);
        alertBuilder.setCancelable(true);
        alertBuilder.setNegativeButton(getString(R.string.label_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog = alertBuilder.create();
        // The view and title are set on the dialog after create() rather than on the builder.
        alertDialog.setView(dialogLayout);
        alertDialog.setTitle(R.string.label_select_year);

        // Must run before menuListAdapter is used on the next statement.
        initMenuDialog(inflater);

        // This single entry sits at position 0, which menuDialogItemClickListener() maps to
        // addHolidayToCalendar. Adding or reordering entries means changing both places together.
        menuListAdapter.addItems(Arrays.asList(getResources().getString(R.string.action_create_calendar)));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume picks up changed state or school-holiday settings and any year
        // change kept in the tag.
        reloadList();
    }

    private void reloadList() {

        // Replaces monthList and childCollection with new objects, so the adapter has to be given
        // the new references each time.
        prepareHolidayList();

        // The adapter and child listener are attached only on the first load. Later loads pass the
        // fresh data to the same adapter and notify it.
        if (expListView.getAdapter() == null) {
            adapter = new CalendarExpListAdapter(mActivity, monthList,
                    childCollection, mActivity.themeColor);
            expListView.setAdapter(adapter);
            expListView.setOnChildClickListener(childItemClickListener);
        } else {
            adapter.updateData(monthList, childCollection, mActivity.themeColor);
            adapter.notifyDataSetChanged();
        }

        // With no entries for the year, the list is hidden and mTxtMsg is shown instead.
        if (childCollection.isEmpty()) {
            expListView.setVisibility(View.GONE);
            mTxtMsg.setVisibility(View.VISIBLE);
        } else {
            expListView.setVisibility(View.VISIBLE);
            mTxtMsg.setVisibility(View.GONE);
        }

    }

    private void prepareHolidayList() {
        // The first call seeds the year from mActivity.calendar. Later calls keep whatever year
        // the user moved to.
        if (txtVwYear.getTag() == null) {
            txtVwYear.setTag(mActivity.calendar.get(Calendar.YEAR));
        }
        int selectedYear = (int) txtVwYear.getTag();
        String selectedStates = mActivity.getSettingPreferences().getString(
                SettingActivity.KEY_PREF_STATE, EnumState.KL.name());
        boolean showSchoolHoliday = mActivity.getSettingPreferences()
                .getBoolean(SettingActivity.KEY_PREF_SCHOOL_HOLIDAY, true);

        monthList = new ArrayList<String>();
        childCollection = new HashMap<String, List<MyCalendar>>();

        // The third argument is the inverse of the school-holiday preference, which defaults to
        // true, so by default false is passed.
        List<MyCalendar> calendarList = SQLiteService.getMyCalendarByYear(
                selectedYear, selectedStates, !showSchoolHoliday);

        // Groups entries by the month name of their start date, keeping months in first-seen
        // order. For entries starting in January, January, March, monthList becomes [January,
        // March], and January maps to a list of two.
        for (MyCalendar calendar : calendarList) {
            String month = DateUtil.formatDate(calendar.getDateStart(), "MMMM");
            if (monthList.contains(month)) {
                childCollection.get(month).add(calendar);
            } else {
                monthList.add(month);
                List<MyCalendar> calendarListMap = new ArrayList<MyCalendar>();
                calendarListMap.add(calendar);
                childCollection.put(month, calendarListMap);
            }
        }
        // The label text is written after the query so it always matches the year that was loaded.
        txtVwYear.setText(String.valueOf(selectedYear));
    }

    @Override
    protected AdapterView.OnItemClickListener menuDialogItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only position 0 is handled; any other position does nothing.
                switch (position) {
                    case 0:
                        addHolidayToCalendar();
                        break;
                }
            }
        };
    }
}
