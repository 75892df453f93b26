/*
 * Habit template as parsed from JSON: its HabitsContent, language, habit time span, execution
 * window strings, enable_up flag, id and type, with snake_case keys mapped to fields.
 */
package com.peldelin.juxiao.model;

import com.google.gson.annotations.SerializedName;

public class HabitMouldEntity {

   public  HabitsContent content;
    /**
     * 语言
     */
    public String language;
    /**
     * 习惯开始时间
     */
    @SerializedName("begin_time")
    public long beginTime;
    /**
     * 习惯结束时间
     */
    @SerializedName("end_time")
    public long endTime;
    @SerializedName("enable_up")
    public int enableUp;

    /**
     * 开始执行时间
     */
    @SerializedName("action_begin_time")
    public String actionBeginTime;

    /**
     * 终止执行时间
     */
    @SerializedName("action_end_time")
    public String actionEndTime;
    public int id;
    public int type;

}
