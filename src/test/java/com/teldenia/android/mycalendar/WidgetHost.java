/*
 * Plays the home screen's part for one widget. place binds a fixed id, calls the provider's
 * onReceive directly with the enable intent and then the update intent for that id, idles, and
 * takes the view the shadow manager built from the pushed RemoteViews. When that view holds the
 * calendar grid, fillFromService starts the RemoteViewsService the grid's remote adapter names and
 * swaps in a local adapter that reads cells from the service's factory.
 */
package com.teldenia.android.mycalendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RemoteViewsService;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * Places a widget as a home screen does: binds an id to the provider, then delivers the enable
 * and update broadcasts to it.
 */
final class WidgetHost {

    /**
     * Used both when binding and in the update intent, so the provider updates the same id that is
     * later read.
     */
    static final int WIDGET_ID = 1;

    static View place(Context context, Class<? extends AppWidgetProvider> providerClass) throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        manager.bindAppWidgetIdIfAllowed(WIDGET_ID, new ComponentName(context, providerClass));
        // newInstance needs a public no-argument constructor on the provider.
        AppWidgetProvider provider = providerClass.newInstance();
        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{WIDGET_ID}));
        // Work the provider posts to the main looper must finish before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        View view = shadowOf(manager).getViewFor(WIDGET_ID);
        GridView grid = view.findViewById(R.id.grid_vw_calendar);
        // Layouts without the grid are returned as built.
        if (grid != null) {
            fillFromService(context, grid);
        }
        return view;
    }

    /**
     * Binds the RemoteViewsService that the grid's remote adapter names, as the host does, and
     * shows the factory's cells in the grid.
     */
    private static void fillFromService(final Context context, GridView grid) throws Exception {
        // Reads the private mIntent field of the adapter on the grid by reflection. This breaks if
        // that class names the field differently.
        Field intentField = grid.getAdapter().getClass().getDeclaredField("mIntent");
        intentField.setAccessible(true);
        Intent intent = (Intent) intentField.get(grid.getAdapter());
        // The service class comes from the intent's component and is built with the same intent,
        // as a host's bind would be.
        RemoteViewsService service = (RemoteViewsService) Robolectric.buildService(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create().get();
        final RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(intent);
        // onCreate and then onDataSetChanged load the factory's data before any count or view is
        // asked for.
        factory.onCreate();
        factory.onDataSetChanged();
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return factory.getCount();
            }

            public Object getItem(int position) {
                return factory.getViewAt(position);
            }

            public long getItemId(int position) {
                return factory.getItemId(position);
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // Each call inflates a new view from the factory's RemoteViews, and the
                // convertView is never reused.
                return factory.getViewAt(position).apply(context, parent);
            }
        });
    }
}
