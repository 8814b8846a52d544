/*
 * Plain mutable data holder with no behaviour beyond getters and setters. It has two constructor
 * shapes: one fills the day, isEmpty and isHeader fields; the other fills subjectToChange, type
 * and myCalendarIds. Fields a constructor does not set keep Java defaults (0, false, null), and
 * weekOfYear is set only through its setter.
 */
package com.teldenia.android.mycalendar.pojo;

import java.util.List;

public class CalendarGrid {

    private int day;
    private boolean isEmpty;
    private boolean isHeader;

    private boolean subjectToChange;
    private int type;
    /**
     * This is the list passed to the constructor or setter, stored as the same reference. The
     * getter returns that reference, so changes through it are visible here.
     */
    private List<String> myCalendarIds;

    private int weekOfYear;

    public CalendarGrid() {
    }

    public CalendarGrid(int day, boolean isEmpty, boolean isHeader) {
        this.day = day;
        this.isEmpty = isEmpty;
        this.isHeader = isHeader;
    }

    public CalendarGrid(boolean subjectToChange, int type,
                        List<String> myCalendarIds) {
        this.subjectToChange = subjectToChange;
        this.type = type;
        this.myCalendarIds = myCalendarIds;
    }


    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public boolean isSubjectToChange() {
        return subjectToChange;
    }

    public void setSubjectToChange(boolean subjectToChange) {
        this.subjectToChange = subjectToChange;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getMyCalendarIds() {
        return myCalendarIds;
    }

    public void setMyCalendarIds(List<String> myCalendarIds) {
        this.myCalendarIds = myCalendarIds;
    }

    public int getWeekOfYear() {
        return weekOfYear;
    }

    public void setWeekOfYear(int weekOfYear) {
        this.weekOfYear = weekOfYear;
    }

}
