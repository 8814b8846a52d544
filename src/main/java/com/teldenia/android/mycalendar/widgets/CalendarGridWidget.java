/*
 * Wraps one home-screen widget instance. The constructor binds a context and widget id, fetches
 * the AppWidgetManager and inflates a RemoteViews from the 4x4 calendar layout. update then pushes
 * that same RemoteViews to the manager for the stored id.
 */
package com.teldenia.android.mycalendar.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.teldenia.android.mycalendar.R;
import com.teldenia.android.mycalendar.adapter.CalendarGridAdapter;
import com.teldenia.android.mycalendar.adapter.CalendarGridHeaderAdapter;

public class CalendarGridWidget {

	private final Context mContext;
	private final int mWidgetId;
	private GridView mCalendarGrid;
	private GridView mCalendarGridHeader;
	private CalendarGridAdapter mGridAdapter;
	private CalendarGridHeaderAdapter mGridHeaderAdapter;
	private TextView txtVwYear, txtVwMonth;
	private ImageButton btnPrevMonth, btnNextMonth;
	private RemoteViews mRemoteView;
	private AppWidgetManager appWidgetManager;
	
	public CalendarGridWidget(Context context, int widgetId) {
		mContext = context;
		mWidgetId = widgetId;
		appWidgetManager = AppWidgetManager.getInstance(mContext);
		// The RemoteViews is built once here and reused, so every update call sends whatever state
		// it holds at that moment.
		mRemoteView = new RemoteViews(context.getPackageName(), R.layout.widget_calendar_4x4);
	}
	
	public void update() {
		appWidgetManager.updateAppWidget(mWidgetId, mRemoteView);
	}
}
