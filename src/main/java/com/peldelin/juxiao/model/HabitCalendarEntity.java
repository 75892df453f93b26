/*
 * Per-habit calendar data parsed from JSON: lists of day strings for done days, missed check-ins
 * and target days, under snake_case keys.
 */
package com.peldelin.juxiao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HabitCalendarEntity extends BaseEntity {

    /**
     * 完成的时间
     */
    @SerializedName("done_day")
    public List<String> doneDays;

    /**
     * 漏打卡
     */
    @SerializedName("miss_day")
    public List<String> missDays;

    /**
     * 目标
     */
    @SerializedName("target_day")
    public List<String> targetDays;
}
