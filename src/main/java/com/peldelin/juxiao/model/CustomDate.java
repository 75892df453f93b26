/*
 * A Date plus its cached year, month, day and short weekday name, which setDate fills together.
 */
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
     * Set the date only through here so the cached fields stay in step with it; writing year or
     * day directly leaves them out of sync.
     */
    public void setDate(Date date) {
        this.year = TimeUtils.getYear(date);
        this.month = TimeUtils.getMonth(date);
        this.day = TimeUtils.getDay(date);
        this.week = TimeUtils.getShortWeek(date);
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Joins day and short weekday with a comma, e.g. day 5 and week "Mon" give "5,Mon".
     */
    @Override
    public String toString() {
        try {
            return day + "," + week;
        } catch (Exception e) {
            return String.valueOf(day);
        }
    }
}
