/*
 * Wraps one CalendarEntity from the constructor in a public field that callers may reassign.
 */
package com.peldelin.juxiao.model.event;

import com.peldelin.juxiao.view.calendar.CalendarEntity;

public class CalendarOnClick {

    public CalendarOnClick(CalendarEntity calendarEntity) {
        this.calendarEntity = calendarEntity;
    }

    public CalendarEntity calendarEntity;
}
