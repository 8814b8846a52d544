/*
 * Gives subclass fragments a cancelable selection dialog backed by a list adapter, and a way to
 * hand the selected calendar entry to an external calendar app as a new event. Subclasses must
 * call initMenuDialog before using menuDialog, and they supply the item click handler.
 * selectedCalendar must be set before addHolidayToCalendar runs. When no app handles the intent,
 * the method switches to the edit action and calls itself again, until three failures have been
 * counted over the fragment's lifetime.
 */
package com.teldenia.android.mycalendar.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.teldenia.android.mycalendar.R;
import com.teldenia.android.mycalendar.adapter.PopupWindowMenuAdapter;
import com.teldenia.android.mycalendar.database.entity.MyCalendar;
import com.teldenia.android.mycalendar.utils.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.acra.ACRA;

public abstract class BaseFragment extends Fragment {
	private static final String TAG = BaseFragment.class.getName();
	
	protected LinearLayout menuLayout;
	protected ListView menuListView;
	
	protected AlertDialog menuDialog;
	
	protected PopupWindowMenuAdapter menuListAdapter;
	
	// Calendar related...
	private String intentAction = Intent.ACTION_INSERT;
	/**
	 * Counts failures to find a calendar app and is never reset, so once it reaches 3 no later
	 * call retries.
	 */
	private int activityNotFoundCount = 0;
	
	protected MyCalendar selectedCalendar;

	@SuppressLint("InflateParams")
	protected void initMenuDialog(LayoutInflater inflater) {
		
		// Inflated with a null parent because it becomes the dialog's content view, not part of
		// the fragment's own layout.
		menuLayout = (LinearLayout) inflater.inflate(R.layout.popup_window_menu, null);

		menuListView = (ListView) menuLayout.findViewById(R.id.menu_list);
		
		// Starts with an empty list, so the dialog shows no items until some are added to this
		// adapter.
		menuListAdapter = new PopupWindowMenuAdapter(getActivity(),
				R.layout.popup_window_menu_item,
				new ArrayList<String>());
		menuListView.setAdapter(menuListAdapter);

		menuListView.setOnItemClickListener(menuDialogItemClickListener());
		
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
    	alertBuilder.setCancelable(true);
    	alertBuilder.setNegativeButton(getString(R.string.label_cancel), new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			dialog.dismiss();
    		}
    	});
    	menuDialog = alertBuilder.create();
		menuDialog.setTitle(R.string.label_please_select);
		menuDialog.setView(menuLayout);
	}
	
	protected abstract AdapterView.OnItemClickListener menuDialogItemClickListener();
	
	// Calendar related...
	@SuppressLint("NewApi")
	protected void addHolidayToCalendar() {
		try {
			// The start is parsed with the date format. The end is parsed with the date-time
			// format after appending 23:59:59 to the end date, or to the start date when the entry
			// has no end date, so a single-day entry ends at the last second of that day.
			Date dayStart = DateUtil.sdf_date.parse(selectedCalendar.getDateStart());
			Date dayEnd = DateUtil.sdf_datetime.parse(selectedCalendar.getDateEnd() == null ? 
					selectedCalendar.getDateStart() + " 23:59:59" :
					selectedCalendar.getDateEnd() + " 23:59:59");
			
			// CalendarContract and its event extras exist from API 14 on. Older devices get an
			// edit intent on the event MIME type with plain string extra keys.
			if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				Log.d(TAG, "Is SDK >= 14");
				
				// intentAction is INSERT until an ActivityNotFoundException switches it to EDIT.
				Intent intent = new Intent(intentAction)
		        	.setData(CalendarContract.Events.CONTENT_URI)
		        	.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, dayStart.getTime())
		        	.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, dayEnd.getTime())
		        	.putExtra(CalendarContract.Events.TITLE, selectedCalendar.getName());
	
				startActivity(intent);
			} else {
				Log.d(TAG, "Is SDK < 14");
				
				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				intent.putExtra("beginTime", dayStart.getTime());
				intent.putExtra("endTime", dayEnd.getTime());
				intent.putExtra("title", selectedCalendar.getName());
				startActivity(intent);
			}
		} catch (ActivityNotFoundException aex) {
			activityNotFoundCount++;
			Toast.makeText(getActivity(), "Calendar app not found!", Toast.LENGTH_SHORT).show();
			Log.e(TAG, "Error when adding Calendar event", aex);
			
			// Each failure adds one to the counter, so the recursion ends. The first call makes at
			// most three attempts, and later calls only show the toast once three failures have
			// been counted.
			if (activityNotFoundCount < 3) {
				// just to trigger ACRA
				ACRA.getErrorReporter().handleSilentException(aex);
				intentAction = Intent.ACTION_EDIT;
				addHolidayToCalendar();
			}
		} catch (ParseException e) {
			// A date string that doesn't match the format only gets a log entry, and no calendar
			// app is opened.
			Log.e(TAG, "Error when adding Calendar event", e);
		}
	}

}
