/*
 * Shows a month grid under a weekday header row. The user moves between months with previous and
 * next buttons, picks a month from a list dialog, or picks a year from a number-picker dialog. The
 * displayed month (zero-based, 0 to 11) and year are kept as Integer tags on the two header
 * TextViews. Every navigation path updates those tags, then generateGridList rebuilds the day list
 * and labels from them, and the grid adapter reloads. onCreateView must run first to build the
 * views and dialogs. onResume creates the adapters the first time and reloads them after that.
 */
package com.teldenia.android.mycalendar.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldenia.android.mycalendar.MainActivity;
import com.teldenia.android.mycalendar.R;
import com.teldenia.android.mycalendar.adapter.CalendarGridAdapter;
import com.teldenia.android.mycalendar.adapter.CalendarGridHeaderAdapter;
import com.teldenia.android.mycalendar.adapter.PopupWindowMenuAdapter;
import com.teldenia.android.mycalendar.pojo.CalendarGrid;
import com.teldenia.android.mycalendar.utils.CalendarUtil;
import com.teldenia.android.mycalendar.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarViewFragment extends Fragment {
	private static final String TAG = CalendarViewFragment.class.getName();
	
	/**
	 * Header labels in Sunday-first order, passed to the header adapter.
	 */
	static final String[] DAY_ARRAY = { 
		"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"
	};
	
	/**
	 * The cast means this fragment must be hosted by MainActivity, whose themeColor field colors
	 * the header.
	 */
	private MainActivity mActivity;
	
	private ImageButton btnPrevMonth;
	private ImageButton btnNextMonth;
	private TextView txtVwYear;
	private TextView txtVwMonth;
	
	private LinearLayout dialogLayout;
	private ListView dialogListView;
	private RelativeLayout dialogNumberPicker;
	private NumberPicker mNumberPicker;
	
	private AlertDialog monthDialog;
	private AlertDialog yearDialog;
	
	private PopupWindowMenuAdapter dialogListAdapter;
	private CalendarGridHeaderAdapter mGridHeaderAdapter;
	private CalendarGridAdapter mGridAdapter;
	
	private GridView mCalendarGridHeader;
	private GridView mCalendarGrid;
	
	/**
	 * Holds the year chosen in the picker but not yet applied. It reaches the year tag only when
	 * the year dialog's Set button is pressed.
	 */
	private int selectedYear;
	
	private List<CalendarGrid> mCalendarGridList;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (MainActivity) getActivity();
		
		View rootView = inflater.inflate(R.layout.calendar_fragment, container, false);

		mCalendarGridHeader = (GridView) rootView.findViewById(R.id.grid_vw_calendar_header);
		mCalendarGrid = (GridView) rootView.findViewById(R.id.grid_vw_calendar);
		
		btnPrevMonth = (ImageButton) rootView.findViewById(R.id.btn_calendar_prev_month);
		btnPrevMonth.setOnClickListener(prevMonthClickListener);
		
		btnNextMonth = (ImageButton) rootView.findViewById(R.id.btn_calendar_next_month);
		btnNextMonth.setOnClickListener(nextMonthClickListener);
		
		txtVwMonth = (TextView) rootView.findViewById(R.id.txtvw_calendar_month);
		txtVwMonth.setOnClickListener(monthSelectionListener);
		
		txtVwYear = (TextView) rootView.findViewById(R.id.txtvw_calendar_year);
		txtVwYear.setOnClickListener(yearSelectionListener);

		// Number Picker for year selection
		initNumberPicker(inflater);
		
		// A single list layout serves the month dialog; its adapter is cleared and refilled each
		// time the dialog opens.
		dialogLayout = (LinearLayout) inflater.inflate(R.layout.popup_window_menu, null);

		dialogListView = (ListView) dialogLayout.findViewById(R.id.menu_list);
		
		dialogListAdapter = new PopupWindowMenuAdapter(mActivity,
				R.layout.popup_window_menu_item,
				new ArrayList<String>());
		dialogListView.setAdapter(dialogListAdapter);

		dialogListView.setOnItemClickListener(menuDialogItemClickListener);
		
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mActivity);
    	alertBuilder.setCancelable(true);
    	alertBuilder.setNegativeButton(getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    		}
    	});
    	// monthDialog is created before the positive button is added, so it only has Cancel. The
    	// same builder then gains a Set button and produces yearDialog.
    	monthDialog = alertBuilder.create();

    	alertBuilder.setPositiveButton(getString(R.string.label_set), new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			// Commits the pending picker year to the label and tag. The month tag is left
    			// alone, so choosing a new year keeps the same month.
    			txtVwYear.setText(String.valueOf(selectedYear));
    			txtVwYear.setTag(selectedYear);

    			yearDialog.dismiss();
    			
    			reloadCalendarGrid();
    		}
    	});
    	yearDialog = alertBuilder.create();
		
		return rootView;
	}
	
	@SuppressLint("InflateParams")
	private void initNumberPicker(LayoutInflater inflater) {
		selectedYear = CalendarUtil.getCurrentYear();
		
		dialogNumberPicker = (RelativeLayout) inflater.inflate(R.layout.dialog_number_picker, null);
		mNumberPicker = (NumberPicker) dialogNumberPicker.findViewById(R.id.year_picker);
		// The picker covers 1900 to 2099 and doesn't wrap, so scrolling stops at either end
		// instead of jumping from 2099 to 1900.
		mNumberPicker.setMaxValue(2099);
		mNumberPicker.setMinValue(1900);
		mNumberPicker.setValue(selectedYear);
		mNumberPicker.setWrapSelectorWheel(false);
		mNumberPicker.setOnValueChangedListener(onValueChangeListener);
	}
	
	private NumberPicker.OnValueChangeListener onValueChangeListener = 
			new NumberPicker.OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					// Only records the pending value; nothing on screen changes until Set is
					// pressed.
					selectedYear = newVal;
					
					Log.d(TAG, "Selected year: " + selectedYear);
					
				}
	};

	@Override
	public void onResume() {
		super.onResume();
		
		// Must run before the adapter is built, because on the first pass generateGridList also
		// sets the month and year tags that the constructor reads.
		generateGridList();
		
		// A null adapter means this is the first display. Later resumes reuse both adapters and
		// reapply the activity's current theme color to the header.
		if (mCalendarGrid.getAdapter() == null) {
			mGridHeaderAdapter = new CalendarGridHeaderAdapter(mActivity, 
					R.layout.calendar_grid_item_header, 
					DAY_ARRAY, 
					mActivity.themeColor);
			mCalendarGridHeader.setAdapter(mGridHeaderAdapter);
	
			mGridAdapter = new CalendarGridAdapter(mActivity, 
					R.layout.calendar_grid_item, 
					mCalendarGridList,
					(Integer) txtVwYear.getTag(),
					(Integer) txtVwMonth.getTag());
			mCalendarGrid.setAdapter(mGridAdapter);
		} else {
			mGridAdapter.reloadData(mCalendarGridList,
									(Integer) txtVwYear.getTag(),
									(Integer) txtVwMonth.getTag());
			mGridHeaderAdapter.setThemeColor(mActivity.themeColor);
		}
	}
	
	private void reloadCalendarGrid() {
		generateGridList();
		mGridAdapter.reloadData(mCalendarGridList, (Integer) txtVwYear.getTag(), (Integer) txtVwMonth.getTag());
	}
	
	private void generateGridList() {
		final Calendar calendar = new GregorianCalendar();
		
		// The month tag is null only before the first display. Both tags are then seeded from
		// today, and Calendar.MONTH makes the month zero-based (January is 0).
		if (txtVwMonth.getTag() == null) {
			final int currentMonth = calendar.get(Calendar.MONTH);
			final int currentYear = calendar.get(Calendar.YEAR);
			
			txtVwMonth.setTag(currentMonth);
			txtVwYear.setTag(currentYear);
		}
		
		final int selectedMonth = (Integer) txtVwMonth.getTag();
		// This local shadows the selectedYear field, which keeps holding the picker's pending
		// value.
		final int selectedYear = (Integer) txtVwYear.getTag();
		
		mCalendarGridList = CalendarUtil.generateGridList(selectedMonth, selectedYear);
		txtVwMonth.setText(StringUtil.getMonthInWord(selectedMonth));
		txtVwYear.setText(String.valueOf(selectedYear));
	}
	
	private View.OnClickListener prevMonthClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int currentMonth = (Integer) txtVwMonth.getTag();
			int currentYear = (Integer) txtVwYear.getTag();
			int nextMonth = 0;
			int nextYear = 0;
			
			// Going back from January wraps to December of the previous year, e.g. month 0 of 2024
			// becomes month 11 of 2023.
			if (currentMonth == 0) {
				nextMonth = 11;
				nextYear = currentYear - 1;
			} else {
				nextMonth = currentMonth - 1;
				nextYear = currentYear;
			}
			
			txtVwMonth.setTag(nextMonth);
			txtVwYear.setTag(nextYear);
			
			generateGridList();
			
			mGridAdapter.reloadData(mCalendarGridList, 
					(Integer) txtVwYear.getTag(),
					(Integer) txtVwMonth.getTag());
			
		}
	};
	
	private View.OnClickListener nextMonthClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int currentMonth = (Integer) txtVwMonth.getTag();
			int currentYear = (Integer) txtVwYear.getTag();
			int nextMonth = 0;
			int nextYear = 0;
			
			// Going forward from December wraps to January of the next year, e.g. month 11 of 2023
			// becomes month 0 of 2024.
			if (currentMonth == 11) {
				nextMonth = 0;
				nextYear = currentYear + 1;
			} else {
				nextMonth = currentMonth + 1;
				nextYear = currentYear;
			}
			
			txtVwMonth.setTag(nextMonth);
			txtVwYear.setTag(nextYear);
			
			generateGridList();
			
			mGridAdapter.reloadData(mCalendarGridList, 
					(Integer) txtVwYear.getTag(),
					(Integer) txtVwMonth.getTag());
			
		}
	};
	
	private View.OnClickListener monthSelectionListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clearing first stops repeated opens from appending the months again.
			dialogListAdapter.clear();
	    	
			String[] monthsInWord = getResources().getStringArray(R.array.array_month_full);
	    	// The click handler stores the clicked position as the month tag, so the order of this
	    	// array decides which zero-based month each entry means.
	    	dialogListAdapter.addItems(Arrays.asList(monthsInWord));
	    	
			monthDialog.setView(dialogLayout);
			monthDialog.setTitle(R.string.label_select_month);
			monthDialog.show();
		}
	};
	
	private View.OnClickListener yearSelectionListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Starts the picker at the displayed year, so a pending value from a canceled dialog
			// is dropped.
			mNumberPicker.setValue((Integer) txtVwYear.getTag());
			// setValue does not notify the listener, so keep the selection in sync
			selectedYear = mNumberPicker.getValue();
			
			yearDialog.setView(dialogNumberPicker);
			yearDialog.setTitle(R.string.label_select_year);
			yearDialog.show();
			
		}
	};
	
	private AdapterView.OnItemClickListener menuDialogItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parentView, View view,
				int position, long id) {
			
			// The position doubles as the zero-based month index, so the first entry becomes month
			// 0.
			String item = dialogListAdapter.getItem(position);
			
			txtVwMonth.setText(item);
			txtVwMonth.setTag(position);

			monthDialog.dismiss();
			
	    	reloadCalendarGrid();
		}
	};
}
