package com.teldenia.android.mycalendar.database.entity;

/**
 * One holiday. Dates are "yyyy-MM-dd"; dateEnd is null for a one-day holiday. states holds the
 * EnumState names it applies to, separated by spaces, and is empty for a national holiday.
 */
public class MyCalendar {

    private int id;
    private String name;
    private int type;
    private String dateStart;
    private String dateEnd;
    private String states;

    public MyCalendar(int id, String name, int type, String dateStart, String dateEnd, String states) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.states = states;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getDateStart() {
        return dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public String getStates() {
        return states;
    }
}
