package com.peldelin.juxiao.model;

import com.peldelin.juxiao.utils.TimeUtils;

import java.util.Date;

public class CustomDate extends BaseEntity {

    private Date date;

    public int year;
    public int month;
    public int day;
    public String week;

    /**
     * Sets the derived fields and the Date together, so they stay in step.
     */
    public void setDte(Date dte) {
        this.year = TimeUtils.getYear(dte);
        this.month = TimeUtils.getMonth(dte);
        this.day = TimeUtils.getDay(dte);
        this.week = TimeUtils.getShortWeek(dte);
        this.date = dte;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public String toString() {
        try {
            // Gives the day, then the week, e.g. day 5 gives "5," followed by the week text.
            return day + "," + week;
        } catch (Exception e) {
            return String.valueOf(day);
        }
    }
}
