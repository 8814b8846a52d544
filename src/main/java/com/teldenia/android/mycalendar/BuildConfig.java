package com.teldenia.android.mycalendar;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
