package com.peldelin.juxiao.view.calendar;

import java.io.Serializable;

/**
 * One day of the month calendar, with an optional scheme mark (text and colours). toString gives
 * "yyyyMMdd", the key of the scheme map handed to CalendarView.setSchemeDate.
 */
public class CalendarEntity implements Serializable {

    private int year;
    /**
     * 1-based, January is 1.
     */
    private int month;
    private int day;
    private boolean currentDay;
    private String scheme;
    private int schemeColor;
    private int textColor;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * True when this is today's date; set by CalendarView.
     */
    public boolean isCurrentDay() {
        return currentDay;
    }

    void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * This day at the current time of day, in milliseconds.
     */
    public long getTimeInMillis() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    @Override
    public String toString() {
        return year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
    }
}
