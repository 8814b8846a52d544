package com.teldenia.android.mycalendar;

/**
 * Shared keys, codes and defaults used across activities, dialogs, widgets and the database.
 */
public class StaticField {
    public static final String EXTRA_RELOAD_WIDGET = "EXTRA_RELOAD_WIDGET";

    // used for intent to interact between dialog & parent, or etc
    public static final String EXTRA_MONTH = "selectedMonth";
    public static final String EXTRA_YEAR = "selectedYear";

    // used for dialog to identify which selection type
    public static final String DIALOG_TYPE_MONTH_SELECT = "d_type_month";
    public static final String DIALOG_TYPE_YEAR_SELECT = "d_type_year";

    // used for sqlite to identify which type of holiday
    public static final int HOLIDAY_NATIONAL = 0;
    public static final int HOLIDAY_STATE = 1;
    public static final int HOLIDAY_SCHOOL = 2;

    public static final String PREF_APP_WIDGET_4x1_ON = "PREF_APP_WIDGET_4x1_ON";

    // Intent result code
    public static final int INTENT_RESULT_CODE_RELOAD_WIDGET = 1001;
    public static final int INTENT_RESULT_CODE_RESTART_APP = 1002;

    public static final String DEFAULT_THEME_COLOR = "Blue";
}
