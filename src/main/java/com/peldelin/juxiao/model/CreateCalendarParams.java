/*
 * Inputs for creating calendar events for a habit: date range, selected weekdays, reminder time,
 * title and description.
 */
package com.peldelin.juxiao.model;

import java.util.Date;
import java.util.List;

public class CreateCalendarParams {
    /**
     * 开始时间
     */
    public Date begin;

    /**
     * 结束时间
     */
    public Date end;

    /**
     * 星期
     */
    public List<WeekStatus> weekStatuses;

    public String remindTime;
    public String title;
    public long habitId;
    public String desc;
}
