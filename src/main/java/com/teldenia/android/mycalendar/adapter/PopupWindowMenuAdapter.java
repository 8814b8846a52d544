package com.teldenia.android.mycalendar.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The string items of the menu, month and year dialogs, one text view each.
 */
public class PopupWindowMenuAdapter extends ArrayAdapter<String> {

  public PopupWindowMenuAdapter(Context pContext, int pResource, List<String> pItems) {
    super(pContext, pResource, pItems);
  }

  public void addItems(List<String> pItems) {
    addAll(pItems);
  }
}
