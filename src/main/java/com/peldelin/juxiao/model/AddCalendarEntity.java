/*
 * Plain holder for one calendar entry tied to a habit: its time span, repeat rule, repeat end,
 * title and description.
 */
package com.peldelin.juxiao.model;

public class AddCalendarEntity {

    /**
     * 习惯id
     */
    public long habitId;

    /**
     * 开始时间
     */
    public long startTime;

    /**
     * 结束时间
     */
    public long endTime;

    /**
     * 重复时间
     */
    public String weekly;

    /**
     * 重复停止时间
     */
    public String until;

    /**
     * 标题
     */
    public String title;

    /**
     * 描述
     */
    public String desc;

}
