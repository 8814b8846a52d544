/*
 * Drives the 4x4 calendar grid widget: onUpdate walks every id it is given and calls initWidget
 * with month and year 0, which stands for the current month. initWidget packs the widget id, month
 * and year into an intent for CalendarGridViewWidgetService and binds that service as the grid's
 * remote adapter. It then attaches a broadcast template that routes item clicks back to this
 * provider with TOAST_ACTION, and pushes the layout to the AppWidgetManager. onReceive hands every
 * broadcast to the base class.
 */
package com.teldenia.android.mycalendar.widgets;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import com.teldenia.android.mycalendar.R;
import com.teldenia.android.mycalendar.StaticField;
import com.teldenia.android.mycalendar.widgets.view.service.CalendarGridViewWidgetService;

import java.util.Calendar;
import java.util.GregorianCalendar;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CalendarGridWidgetProvider extends AppWidgetProvider {

	private static final String TAG = CalendarGridWidgetProvider.class.getName();
	private static final String TOAST_ACTION = "ACTION_TOAST";
	

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(TAG, "onUpdate");
        // iterate through each widget and initialize them
        for (int i = 0; i < appWidgetIds.length; i++) {
        	initWidget(context, appWidgetIds[i], 0, 0);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
	
	private void initWidget(Context context, int appWidgetId, int month, int year) {
		Log.d(TAG, "Init widget " + appWidgetId);
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        try {
        	// Both zero selects the current month. Calendar.MONTH counts January as 0, so a call
        	// in March fills in month 2 and the current year.
        	if(month == 0 && year == 0) {
        		Calendar calendar = new GregorianCalendar();
        		month = calendar.get(Calendar.MONTH);
        		 year = calendar.get(Calendar.YEAR);
        	}
        	
        	// put widgetId and selected month/year in intent for the service
        	Intent serviceIntent = new Intent(context, CalendarGridViewWidgetService.class);
        	serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        	serviceIntent.putExtra(StaticField.EXTRA_MONTH, month);
        	serviceIntent.putExtra(StaticField.EXTRA_YEAR, year);
        	// Intent.filterEquals ignores extras. The intent's own URI string includes them, so
        	// setting it as data makes each widget id, month and year give a distinct intent;
        	// without it the system could serve one adapter to every widget.
        	serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
        	
        	//Instantiate the RemoteViews object for the app widget layout.
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_calendar_4x4);
         // Set up the RemoteViews object to use a RemoteViews adapter.
            rv.setRemoteAdapter(appWidgetId, R.id.grid_vw_calendar, serviceIntent);

	        Intent toastIntent = new Intent(context, CalendarGridWidgetProvider.class);
	        toastIntent.setAction(TOAST_ACTION);
	        toastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));
	        PendingIntent toastPendingIntent = PendingIntent.getBroadcast(context, 0, toastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        // On a click, the grid item's fill-in intent is merged into this template, so every
	        // item click broadcasts to this provider.
	        rv.setPendingIntentTemplate(R.id.grid_vw_calendar, toastPendingIntent);
        	
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }catch(Exception ex) {
        	Log.e(TAG, "Error: initWidget", ex);
        	// The error is logged first, then rethrown unchecked, which ends the loop in onUpdate
        	// for the ids after this one.
        	throw new RuntimeException(ex);
        }
	}
	
}
