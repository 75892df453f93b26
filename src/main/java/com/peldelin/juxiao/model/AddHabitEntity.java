/*
 * Form data for creating or editing a habit, with its time range, reminder, sound, action window
 * and the chosen weekdays as WeekStatus items.
 */
package com.peldelin.juxiao.model;

import java.util.List;

public class AddHabitEntity {

    public String desc;
    public long id;
    public boolean isMould;
    public long beginTime;
    public long endTime;
    public String title;
    public String remindTime;
    public String sound;
    public String week;

    public String actionBeginTime;
    public String actionEndTime;
    /**
     * 习惯星期
     */
    public List<WeekStatus> weekStatusList;

}
