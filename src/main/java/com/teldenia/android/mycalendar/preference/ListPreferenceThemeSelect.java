package com.teldenia.android.mycalendar.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * The theme colour list. Its summary shows the chosen colour's name.
 */
public class ListPreferenceThemeSelect extends ListPreference {

    public ListPreferenceThemeSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        setSummary(value);
    }
}
