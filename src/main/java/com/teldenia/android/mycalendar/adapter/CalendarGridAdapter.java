/*
 * Renders one month of day cells for a calendar grid and opens a detail dialog when a cell is
 * tapped. The constructor and reloadData both store the year and zero-based month, then call
 * generateHolidayList. That method reads the user's settings and fetches a map of holiday grids
 * keyed by date string. getView looks each cell up in that map to colour its background, mark a
 * star and copy the holiday entry ids onto the cell. The lunar mode string chooses whether cells
 * and dialogs add a Chinese lunar day, a Hijri day or nothing, and the click listener later loads
 * the copied ids from SQLiteService to list the day's holidays.
 */
package com.teldenia.android.mycalendar.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldenia.android.mycalendar.MainActivity;
import com.teldenia.android.mycalendar.R;
import com.teldenia.android.mycalendar.SettingActivity;
import com.teldenia.android.mycalendar.StaticField;
import com.teldenia.android.mycalendar.database.SQLiteService;
import com.teldenia.android.mycalendar.database.entity.MyCalendar;
import com.teldenia.android.mycalendar.enums.EnumState;
import com.teldenia.android.mycalendar.enums.EnumThemeColor;
import com.teldenia.android.mycalendar.pojo.CalendarGrid;
import com.teldenia.android.mycalendar.utils.CalendarUtil;
import com.teldenia.android.mycalendar.utils.DateUtil;
import com.teldenia.android.mycalendar.utils.LunarCalendar;
import com.teldenia.android.mycalendar.utils.MyHijriCalendar;
import com.teldenia.android.mycalendar.utils.StringUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class CalendarGridAdapter extends ArrayAdapter<CalendarGrid> {

  private int mResourceId;

  private MainActivity mContext;

  /**
   * Holiday lookup for the displayed month, keyed by appendDateString(year, month + 1, day) and
   * replaced on every generateHolidayList call.
   */
  private Map<String, CalendarGrid> calendarGridMap;

  /**
   * mMonth is zero-based, as GregorianCalendar expects, so 1 is added whenever a holiday map key
   * is built.
   */
  private int mYear, mMonth;

  /**
   * Lunar display mode from settings: "1" Chinese, "2" Hijri, anything else shows no lunar line;
   * it defaults to "0" when unset.
   */
  private String showLunar;

  public CalendarGridAdapter(MainActivity pContext, int pTextViewResourceId,
      List<CalendarGrid> pObjectLists, int pYear, int pMonth) {
    super(pContext, pTextViewResourceId, pObjectLists);
    this.mContext = pContext;
    mResourceId = pTextViewResourceId;

    mYear = pYear;
    mMonth = pMonth;

    // Must run before any getView, since getView dereferences calendarGridMap and compares
    // showLunar.
    generateHolidayList();
  }

  @Override
  public View getView(int pPosition, View pConvertView, ViewGroup pParent) {

    // Declared final so the click listener below can reuse it to inflate the dialog layout.
    final LayoutInflater inflater =
        (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // A recycled cell keeps whatever was set on it for its previous day, so every property set
    // below is also reset in the opposite branch.
    if (pConvertView == null) {
      pConvertView = inflater.inflate(mResourceId, pParent, false);
    }

    final CalendarGrid calGrid = getItem(pPosition);
    final TextView txtWeekOfYear =
        (TextView) pConvertView.findViewById(R.id.txtvw_calendar_week_of_year);
    final TextView txtDay = (TextView) pConvertView.findViewById(R.id.txtvw_calendar_day);
    final TextView txtDayStar = (TextView) pConvertView.findViewById(R.id.txtvw_calendar_day_star);
    final TextView txtLunarDay =
        (TextView) pConvertView.findViewById(R.id.txtvw_calendar_lunar_day);
    final RelativeLayout dayContainer =
        (RelativeLayout) pConvertView.findViewById(R.id.layout_calendar_grid_container);

    // Cells flagged empty show no day numbers, only a week number when a non-zero one is stored on
    // the item.
    if (!calGrid.isEmpty()) {
      txtDay.setText(calGrid.getDay() + "");
      txtLunarDay.setTextColor(Color.BLACK);

      if ("1".equals(showLunar)) { // Chinese Lunar Calendar
        LunarCalendar lunarCal = new LunarCalendar(mYear, mMonth, calGrid.getDay(), false);

        if (!StringUtil.isEmpty(lunarCal.lunarFestival)) {
          // four-character festival names lose their first character to fit the cell
          txtLunarDay.setText(lunarCal.lunarFestival.length() == 4 ? lunarCal.lunarFestival
              .substring(1) : lunarCal.lunarFestival);
          txtLunarDay.setTextColor(Color.RED);
        } else if (!StringUtil.isEmpty(lunarCal.solarTermInfo)) {
          txtLunarDay.setText(lunarCal.solarTermInfo);
        } else {
          txtLunarDay.setText(lunarCal.dateNumToChineseDateNum(lunarCal.lunarDay));
        }

      } else if ("2".equals(showLunar)) { // Hijri Lunar Calendar
        int[] hijriDate = MyHijriCalendar.generateCalendar(mYear, mMonth, calGrid.getDay());

        if (hijriDate != null) {
          txtLunarDay.setText(String.valueOf(hijriDate[2]));
        } else {
          txtLunarDay.setText("");
        }
      } else {
        txtLunarDay.setText("");
      }

      // Because mMonth is zero-based, mYear 2024, mMonth 0 and day 5 give 5 January 2024.
      Calendar currCal = new GregorianCalendar(mYear, mMonth, calGrid.getDay());

      // Week numbers appear only beside Sundays, and WEEK_OF_YEAR follows the default locale's
      // week rules.
      if (currCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
        txtWeekOfYear.setText(String.valueOf(currCal.get(Calendar.WEEK_OF_YEAR)));
      } else {
        txtWeekOfYear.setText("");
      }

      // Today is drawn red and bold, and the else branch restores the plain style so a recycled
      // cell does not keep it.
      if (DateUtil.isToday(currCal)) {
        txtDay.setTextColor(Color.RED);
        txtDay.setTypeface(Typeface.DEFAULT_BOLD);
      } else {
        txtDay.setTextColor(Color.BLACK);
        txtDay.setTypeface(Typeface.DEFAULT);
      }
    } else {
      txtDay.setText("");
      txtLunarDay.setText("");

      if (calGrid.getWeekOfYear() != 0) {
        txtWeekOfYear.setText(String.valueOf(calGrid.getWeekOfYear()));
      } else {
        txtWeekOfYear.setText("");
      }
    }

    // The star and background colour start cleared, so only a matching holiday entry sets them.
    txtDayStar.setText("");
    EnumThemeColor bgColor = null;

    // The key uses a one-based month, so mYear 2024, mMonth 0 and day 5 look up
    // appendDateString(2024, 1, 5). Empty cells are looked up the same way with their stored day.
    if (calendarGridMap.containsKey(StringUtil.appendDateString(mYear, mMonth + 1, calGrid.getDay()))) {
      CalendarGrid grid =
          calendarGridMap.get(StringUtil.appendDateString(mYear, mMonth + 1, calGrid.getDay()));

      // Any type other than the three holiday constants leaves bgColor null, which falls through
      // to the no-background branch below.
      switch (grid.getType()) {
        case StaticField.HOLIDAY_NATIONAL:
          bgColor = EnumThemeColor.Green;
          break;
        case StaticField.HOLIDAY_STATE:
          bgColor = EnumThemeColor.Orange;
          break;
        case StaticField.HOLIDAY_SCHOOL:
          bgColor = EnumThemeColor.Blue;
          break;
      }

      if (grid.isSubjectToChange()) {
        txtDayStar.setText("*");
      }

      // Copies the holiday entry ids onto the displayed item, and the click listener reads them
      // back to load the entries shown in the dialog.
      calGrid.setMyCalendarIds(grid.getMyCalendarIds());
    }

    if (bgColor != null) {
      txtWeekOfYear.setTextColor(Color.WHITE);
      dayContainer.setBackgroundResource(bgColor.getDrawableRes());
    } else {
      // A zero resource id clears any background left on a recycled cell.
      txtWeekOfYear.setTextColor(0xff6e6e6e);
      dayContainer.setBackgroundResource(0);
    }

    // A new listener is attached on every bind. It reads mYear, mMonth and showLunar when clicked,
    // so it uses the values set by the latest reloadData.
    pConvertView.setOnClickListener(new View.OnClickListener() {

      @Override
      @SuppressLint("InflateParams")
      public void onClick(View v) {
        LinearLayout dialogLayout =
            (LinearLayout) inflater.inflate(R.layout.dialog_holiday_desc, null);

        TextView lunarDate = (TextView) dialogLayout.findViewById(R.id.txtvw_holiday_desc_lunar_date);
        TextView lunarFestival = (TextView) dialogLayout.findViewById(R.id.txtvw_holiday_festival_lunar_date);
        AlertDialog.Builder actDialogBuilder = new AlertDialog.Builder(mContext);
        actDialogBuilder.setView(dialogLayout);

        actDialogBuilder.setNegativeButton(mContext.getString(R.string.label_close),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            });

        if ("1".equals(showLunar)) { // Chinese Lunar Calendar
          LunarCalendar lunarCal = new LunarCalendar(mYear, mMonth, calGrid.getDay(), false);
          // The dialog shows four lines: the lunar date, the short and long Chinese date forms,
          // and the animal of the year with a suffix.
          lunarDate.setText(lunarCal.getLunarDateSimple() + "\n" + lunarCal.getChineseDateSimple()
              + "\n" + lunarCal.getChineseDateLong() + "\n" + lunarCal.animalOfYear + "年");

          if (!StringUtil.isEmpty(lunarCal.lunarFestival)) {
            lunarFestival.setText(lunarCal.lunarFestival);
          } else if (!StringUtil.isEmpty(lunarCal.solarTermInfo)) {
            lunarFestival.setText(lunarCal.solarTermInfo);
          }
        } else if ("2".equals(showLunar)) { // Hijri Lunar Calendar
          lunarDate.setText(MyHijriCalendar.writeIslamicDate(mYear, mMonth, calGrid.getDay()));
        } else {
          // With no lunar mode the dialog shows the Gregorian date in DateUtil's formal format
          // instead.
          Calendar selectedCal = new GregorianCalendar(mYear, mMonth, calGrid.getDay());
          lunarDate.setText(DateUtil.sdf_date_formal.format(selectedCal.getTime()));
        }
        
        List<MyCalendar> myCalList = SQLiteService.getMyCalendarById(calGrid.getMyCalendarIds());

        // Each entry type maps to one fixed slot in the dialog layout. Two entries of the same
        // type on one day therefore write to the same slot, and the later entry's name is the one
        // shown.
        for (MyCalendar myCalendar : myCalList) {
          EnumThemeColor bgColor = EnumThemeColor.White;
          LinearLayout layout_holiday_desc = null;
          View flag = null;
          TextView txtVwDesc = null;

          switch (myCalendar.getType()) {
            case StaticField.HOLIDAY_NATIONAL:
              bgColor = EnumThemeColor.Green;
              layout_holiday_desc =
                  (LinearLayout) dialogLayout.findViewById(R.id.layout_holiday_desc_1);
              flag = dialogLayout.findViewById(R.id.layout_legend_holiday_desc_flag_1);
              txtVwDesc = (TextView) dialogLayout.findViewById(R.id.txtvw_legend_holiday_desc_1);
              break;
            case StaticField.HOLIDAY_STATE:
              bgColor = EnumThemeColor.Orange;
              layout_holiday_desc =
                  (LinearLayout) dialogLayout.findViewById(R.id.layout_holiday_desc_2);
              flag = dialogLayout.findViewById(R.id.layout_legend_holiday_desc_flag_2);
              txtVwDesc = (TextView) dialogLayout.findViewById(R.id.txtvw_legend_holiday_desc_2);
              break;
            case StaticField.HOLIDAY_SCHOOL:
              bgColor = EnumThemeColor.Blue;
              layout_holiday_desc =
                  (LinearLayout) dialogLayout.findViewById(R.id.layout_holiday_desc_3);
              flag = dialogLayout.findViewById(R.id.layout_legend_holiday_desc_flag_3);
              txtVwDesc = (TextView) dialogLayout.findViewById(R.id.txtvw_legend_holiday_desc_3);
              break;
            default:
              break;
          }

          flag.setBackgroundResource(bgColor.getDrawableRes());
          txtVwDesc.setText(myCalendar.getName());

          layout_holiday_desc.setVisibility(View.VISIBLE);
        }

        // Builds and displays the dialog, whose only button dismisses it.
        actDialogBuilder.show();
      }
    });


    return pConvertView;
  }

  /**
   * Replaces the month shown. Settings and holiday data are refreshed before clear and add because
   * ArrayAdapter notifies observers on those calls by default, and the resulting redraw reads
   * calendarGridMap and showLunar.
   */
  public void reloadData(List<CalendarGrid> pObjectLists, int pYear, int pMonth) {
    mYear = pYear;
    mMonth = pMonth;

    generateHolidayList();

    clear();

    for (CalendarGrid po : pObjectLists) {
      add(po);
    }
  }

  /**
   * Rereads the state, school-holiday and lunar settings on each call, so a settings change takes
   * effect on the next construction or reloadData. Defaults are state EnumState.KL, school
   * holidays shown and lunar mode "0".
   */
  private void generateHolidayList() {
    String selectedStates =
        mContext.getSettingPreferences().getString(SettingActivity.KEY_PREF_STATE, EnumState.KL.name());
    boolean showSchoolHoliday =
        mContext.getSettingPreferences().getBoolean(SettingActivity.KEY_PREF_SCHOOL_HOLIDAY, true);
    showLunar = mContext.getSettingPreferences().getString(SettingActivity.KEY_PREF_LUNAR, "0");

    calendarGridMap = CalendarUtil.getHolidayList(mYear, mMonth, selectedStates, showSchoolHoliday);
  }
}
