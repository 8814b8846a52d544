/*
 * Gives the widget host a new grid factory for each request. The factory gets the application
 * context and the request intent, whose extras choose the widget, year and month.
 */
package com.teldenia.android.mycalendar.widgets.view.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViewsService;

import com.teldenia.android.mycalendar.widgets.view.factory.CalendarGridViewWidgetFactory;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CalendarGridViewWidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {		
		return new CalendarGridViewWidgetFactory(this.getApplicationContext(), intent);	
	}
	
}
