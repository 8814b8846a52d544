/*
 * Renders a list of calendar entries, each showing its name, a date built from its start and end,
 * its state names, and a date background tinted by the theme colour. The light Roboto typeface is
 * loaded once in the constructor through TypefaceCache and reused for every row. updateData
 * replaces the rows and the colour together, while updateThemeColor changes only the colour and
 * requests a redraw.
 */
package com.teldenia.android.mycalendar.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.teldenia.android.mycalendar.R;
import com.teldenia.android.mycalendar.database.entity.MyCalendar;
import com.teldenia.android.mycalendar.enums.EnumThemeColor;
import com.teldenia.android.mycalendar.utils.DateUtil;
import com.teldenia.android.mycalendar.utils.StringUtil;
import com.teldenia.android.mycalendar.utils.TypefaceCache;

import java.util.List;

public class UpcomingListAdapter extends ArrayAdapter<MyCalendar> {
  private int mResourceId;

  private Context mContext;

  private EnumThemeColor mThemeColor;
  
  private Typeface robotoLight;

  public UpcomingListAdapter(Context pContext, int pResource, List<MyCalendar> pCalendarList,
      EnumThemeColor pThemeColor) {
    super(pContext, pResource, pCalendarList);

    mContext = pContext;

    mResourceId = pResource;

    this.mThemeColor = pThemeColor;
    
    // Loaded once here rather than in getView, so binding a row never reads the asset again.
    robotoLight = TypefaceCache.get(pContext.getAssets(), "font/Roboto-Light.ttf");
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    LayoutInflater _inflater =
        (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    if (convertView == null) {
      convertView = _inflater.inflate(mResourceId, null);
    }

    MyCalendar data = getItem(position);

    TextView txtName = (TextView) convertView.findViewById(R.id.txtvw_upcoming_holiday_name);
    txtName.setText(data.getName());

    TextView txtDate = (TextView) convertView.findViewById(R.id.txtvw_upcoming_holiday_date);
    // The date text is formatted from both the start and end dates of the entry.
    txtDate.setText(DateUtil.formatUpcomingHolidayDate(data.getDateStart(), data.getDateEnd()));
    txtDate.setTypeface(robotoLight);
    txtDate.setTextColor(mThemeColor.getThemeColor());

    TextView txtStates =
        (TextView) convertView.findViewById(R.id.txtvw_upcoming_holiday_state);
    
    txtStates.setText(StringUtil.appendStateName(data));
    txtStates.setTypeface(robotoLight);
    
    View vwDatebg = convertView.findViewById(R.id.vw_upcoming_holiday_date_bg);
    // The same theme colour tints both the date text and this background.
    vwDatebg.setBackgroundColor(mThemeColor.getThemeColor());

    return convertView;
  }

  /**
   * Relies on the change notifications that ArrayAdapter sends from clear and add by default
   * rather than calling notifyDataSetChanged itself. The new colour is stored only after the rows
   * are added.
   */
  public void updateData(List<MyCalendar> mCalendarList, EnumThemeColor pThemeColor) {
    clear();

    for (MyCalendar cal : mCalendarList) {
      add(cal);
    }
    
    this.mThemeColor = pThemeColor;
  }
  
  public void updateThemeColor(EnumThemeColor pThemeColor) {
    this.mThemeColor = pThemeColor;
    this.notifyDataSetChanged();
  }
}
