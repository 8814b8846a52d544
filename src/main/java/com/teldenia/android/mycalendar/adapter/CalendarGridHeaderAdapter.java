/*
 * Renders header labels from a string array, with the text tinted by the current theme colour.
 * setThemeColor swaps the colour and requests a redraw of the cells.
 */
package com.teldenia.android.mycalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldenia.android.mycalendar.R;
import com.teldenia.android.mycalendar.enums.EnumThemeColor;

public class CalendarGridHeaderAdapter extends ArrayAdapter<String> {

  private int mResourceId;
  
  private EnumThemeColor mThemeColor;

  private Context context;
  
  public CalendarGridHeaderAdapter(Context pContext, int pTextViewResourceId,
      String[] pObjectLists, EnumThemeColor pThemeColor) {
    super(pContext, pTextViewResourceId, pObjectLists);

    this.context = pContext;
    mResourceId = pTextViewResourceId;
    mThemeColor = pThemeColor;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    if (convertView == null) {
      convertView = inflater.inflate(mResourceId, parent, false);
    }

    TextView txtDay = (TextView) convertView.findViewById(R.id.txtvw_calendar_header);
    txtDay.setText(getItem(position));
    // The colour is reapplied on every bind, so recycled views also pick up a colour changed
    // through setThemeColor.
    txtDay.setTextColor(mThemeColor.getThemeColor());

    return convertView;
  }

  /**
   * Set the theme color used for the calendar header text.
   * @param pThemeColor the new theme color
   */
  public void setThemeColor(EnumThemeColor pThemeColor) {
    this.mThemeColor = pThemeColor;
    notifyDataSetChanged();

  }
}
