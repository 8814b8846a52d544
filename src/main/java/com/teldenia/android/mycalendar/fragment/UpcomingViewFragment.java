/*
 * Lists calendar entries from today up to a user-set number of days ahead, read from preferences
 * along with the state and school-holiday settings. Each onResume re-queries SQLiteService through
 * prepareHolidayList and hands the result to UpcomingListAdapter. The adapter is created on the
 * first resume and updated after that. Tapping a row sets selectedCalendar and opens the inherited
 * menu dialog, whose position 0 calls addHolidayToCalendar.
 */
package com.teldenia.android.mycalendar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldenia.android.mycalendar.MainActivity;
import com.teldenia.android.mycalendar.R;
import com.teldenia.android.mycalendar.SettingActivity;
import com.teldenia.android.mycalendar.adapter.UpcomingListAdapter;
import com.teldenia.android.mycalendar.database.SQLiteService;
import com.teldenia.android.mycalendar.database.entity.MyCalendar;
import com.teldenia.android.mycalendar.enums.EnumState;
import com.teldenia.android.mycalendar.utils.DateUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class UpcomingViewFragment extends BaseFragment {

    private UpcomingListAdapter mAdapter;
    private MainActivity mActivity;
    private List<MyCalendar> mCalendarList;
    private ListView mListView;
    private TextView mTxtMsg;

    private AdapterView.OnItemClickListener listItemOnclickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // selectedCalendar is set before the dialog opens so its action targets this row.
            selectedCalendar = mAdapter.getItem(position);
            menuDialog.show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = (MainActivity) getActivity();
        View rootView = inflater.inflate(R.layout.upcoming_fragment, container,
                false);
        mListView = (ListView) rootView.findViewById(R.id.list_upcoming_holiday);
        mTxtMsg = (TextView) rootView.findViewById(R.id.txtvw_upcoming_holiday_msg);

        initMenuDialog(inflater);

        // The sole menu entry lands at position 0, matching the case handled in
        // menuDialogItemClickListener().
        menuListAdapter.addItems(Arrays.asList(getResources().getString(R.string.action_create_calendar)));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The query runs on every resume, so a changed period, state or school-holiday setting
        // shows up when returning to this screen.
        prepareHolidayList();

        // The adapter is built once. On later resumes the new list replaces its data instead.
        if (mListView.getAdapter() == null) {
            mAdapter = new UpcomingListAdapter(mActivity,
                    R.layout.upcoming_list_item, mCalendarList, mActivity.themeColor);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(listItemOnclickListener);
        } else {
            mAdapter.updateData(mCalendarList, mActivity.themeColor);
        }

        // An empty result hides the list and shows mTxtMsg.
        if (mCalendarList.isEmpty()) {
            mListView.setVisibility(View.GONE);
            mTxtMsg.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mTxtMsg.setVisibility(View.GONE);
        }

    }

    private void prepareHolidayList() {
        String selectedStates = mActivity.getSettingPreferences().getString(
                SettingActivity.KEY_PREF_STATE, EnumState.KL.name());
        // The period is stored as a string and defaults to "30". A value that is not a whole
        // number makes parseInt throw below.
        String days = mActivity.getSettingPreferences().getString(
                SettingActivity.KEY_PREF_UPCOMING_PERIOD, "30");
        boolean showSchoolHoliday = mActivity.getSettingPreferences()
                .getBoolean(SettingActivity.KEY_PREF_SCHOOL_HOLIDAY, true);

        // The range runs from DateUtil.getTodayDate() to the current moment plus days. For
        // example, with "30" it covers today through 30 days from now. The last argument is the
        // inverse of the school-holiday flag.
        mCalendarList = SQLiteService.getMyCalendarByDate(DateUtil.getTodayDate(),
                DateUtil.addDay(new Date(), Integer.parseInt(days)),
                selectedStates, !showSchoolHoliday);
    }

    @Override
    protected AdapterView.OnItemClickListener menuDialogItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        addHolidayToCalendar();
                        break;
                }
            }
        };
    }

}
