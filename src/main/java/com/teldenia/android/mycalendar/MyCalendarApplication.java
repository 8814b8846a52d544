/*
 * Starts ACRA crash reporting when the application process is created. The annotation sets
 * toast-mode notification and JSON report format.
 */
package com.teldenia.android.mycalendar;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

@ReportsCrashes(
        formUri = "",
        forceCloseDialogAfterToast = false,
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.msg_crash_toast,
        //use JSON
        reportType = HttpSender.Type.JSON,
        formKey = ""
)
public class MyCalendarApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Init runs after super.onCreate, before any activity starts.
        ACRA.init(this);
    }

}
