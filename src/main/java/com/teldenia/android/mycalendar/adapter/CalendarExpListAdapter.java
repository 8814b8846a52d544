/*
 * Adapts a list of month names and a map from month name to that month's entries into an
 * expandable list. Each group row is a TextView holding the month name in the theme colour. Each
 * child row is drawn by a fresh UpcomingListAdapter over that month's list. Every name in the
 * month list must be a key of the map with a non-null list. updateData only swaps the three
 * references, so the list redraws after notifyDataSetChanged is called.
 */
package com.teldenia.android.mycalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.teldenia.android.mycalendar.R;
import com.teldenia.android.mycalendar.database.entity.MyCalendar;
import com.teldenia.android.mycalendar.enums.EnumThemeColor;

import java.util.List;
import java.util.Map;

/**
 * A year's holidays: the month names are the groups, and each month's entries its children,
 * drawn as Upcoming rows.
 */
public class CalendarExpListAdapter extends BaseExpandableListAdapter {

  private Context mContext;

  private List<String> mMonths;

  private Map<String, List<MyCalendar>> mHolidays;

  private EnumThemeColor mThemeColor;

  public CalendarExpListAdapter(Context pContext, List<String> pMonths,
      Map<String, List<MyCalendar>> pHolidays, EnumThemeColor pThemeColor) {
    mContext = pContext;
    // The constructor sets the fields through updateData, so a later refresh and the first fill go
    // the same way.
    updateData(pMonths, pHolidays, pThemeColor);
  }

  public void updateData(List<String> pMonths, Map<String, List<MyCalendar>> pHolidays,
      EnumThemeColor pThemeColor) {
    mMonths = pMonths;
    mHolidays = pHolidays;
    mThemeColor = pThemeColor;
  }

  @Override
  public int getGroupCount() {
    return mMonths.size();
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // Looks the children up by month name, so a month with no map entry throws
    // NullPointerException here.
    return mHolidays.get(mMonths.get(groupPosition)).size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return mMonths.get(groupPosition);
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return mHolidays.get(mMonths.get(groupPosition)).get(childPosition);
  }

  @Override
  public long getGroupId(int groupPosition) {
    // Ids are plain positions, which is why hasStableIds returns false: the same id can name
    // another month after updateData.
    return groupPosition;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    if (convertView == null) {
      // Inflates with attachToRoot false, as the list attaches the row itself; the layout's root
      // must be a TextView for the cast below.
      convertView = LayoutInflater.from(mContext).inflate(R.layout.list_group_item, parent, false);
    }
    TextView txtMonth = (TextView) convertView;
    txtMonth.setText(mMonths.get(groupPosition));
    txtMonth.setTextColor(mThemeColor.getThemeColor());
    return convertView;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
      View convertView, ViewGroup parent) {
    // A throwaway adapter per child lets UpcomingListAdapter's row binding be reused; convertView
    // is passed on, so a recycled row is rebound and not inflated again.
    return new UpcomingListAdapter(mContext, R.layout.upcoming_list_item,
        mHolidays.get(mMonths.get(groupPosition)), mThemeColor).getView(childPosition, convertView, parent);
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    // Returning true lets the list's child-click listener fire for every holiday row.
    return true;
  }
}
