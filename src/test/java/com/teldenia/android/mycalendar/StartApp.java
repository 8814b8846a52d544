/*
 * Renders the app to PNG files under Robolectric's native graphics, on a fixed screen of 411 by
 * 820 dp at xhdpi. The launch path resolves the launcher intent to its activity class by name,
 * sets it up, idles and draws the decor view at its laid-out size. The widget path hands placing
 * to WidgetHost and draws at fixed pixel sizes. save serves both paths and writes into the target
 * directory, which must already exist or FileOutputStream throws.
 */
package com.teldenia.android.mycalendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.teldenia.android.mycalendar.widgets.CalendarGridWidgetProvider;
import com.teldenia.android.mycalendar.widgets.MyCalendarAppWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a launcher does and writes target/start.png; with -Dwidget=4x1 or 4x4 it
 * places that widget as a home screen does and writes target/widget-4x1.png or widget-4x4.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An empty default means any value other than 4x1 or 4x4 takes the launch path.
        String widget = System.getProperty("widget", "");
        if (widget.equals("4x1") || widget.equals("4x4")) {
            Class<? extends AppWidgetProvider> provider = widget.equals("4x1") ? MyCalendarAppWidgetProvider.class : CalendarGridWidgetProvider.class;
            View view = WidgetHost.place(context, provider);
            // Widgets are drawn 1080 pixels wide, 270 high for the 4x1 strip and square for the
            // 4x4 grid.
            save(view, 1080, widget.equals("4x1") ? 270 : 1080, "widget-" + widget + ".png");
            return;
        }
        // The activity class is taken from the launcher intent's component, so this follows
        // whatever the manifest declares as launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Running posted work first means the drawn screen includes content loaded after setup.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        save(decor, decor.getWidth(), decor.getHeight(), "start.png");
    }

    static void save(View view, int width, int height, String name) throws Exception {
        // Measuring with EXACTLY specs and laying out at the origin forces the given size even on
        // a view that was never attached. Drawing then fills an ARGB_8888 bitmap, and PNG ignores
        // the quality value of 100.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
