/*
 * One habit as sent by the server, parsed by Gson and also passed around as a Serializable object.
 * It carries the habit's HabitsContent, its timing, its stats counters and its check-in flags,
 * plus fields such as dayType and existed. Sorting a list of these orders by the existed flag
 * only, so every other field is ignored when comparing.
 */
package com.peldelin.juxiao.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HabitDetailEntity extends BaseEntity implements  Serializable , Comparable<HabitDetailEntity> {

    /**
     * Fixed serial version, so Java-serialized copies stay readable as long as the class shape
     * stays compatible.
     */
    private static final long serialVersionUID = 1;

    /**
     * Possible values of dayType; new instances start at TYPE_TODAY.
     */
    public static final int TYPE_TODAY = 1;
    public static final int TYPE_LAST_DAY = 2;
    public static final int TYPE_NEXT_DAY = 3;
    public String language;
    public HabitsContent content;
    public String week;
    public long id;
    public int status;
    @SerializedName("update_time")
    public long updateTime;
    @SerializedName("create_time")
    public long createTime;
    @SerializedName("device_id")
    public String deviceId;
    public int tid;
    @SerializedName("enable_up")
    public int enableUp;
    public long datetimeHandle;
    // 已经签到的
    public boolean sign;

    public boolean canSign;
    /**
     * 编辑次数
     */
    @SerializedName("edit_count")
    public int editCount;
    public int dayType = TYPE_TODAY;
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


    /**
     * 连续天数
     */
    @SerializedName("continue_day")
    public int continueDay;
    /**
     * 完成天数
     */
    @SerializedName("done_day")
    public int doneDay;
    /**
     * 漏打卡
     */
    @SerializedName("miss_day")
    public int missDay;
    /**
     * 目标
     */
    @SerializedName("target_day")
    public int targetDay;
    /**
     * 开始时间
     */
    @SerializedName("action_begin_time")
    public String actionBeginTime;
    /**
     * 结束时间
     */
    @SerializedName("action_end_time")
    public String actionEndTime;

    public boolean existed;

    /**
     * Templates not yet added come before those already added; equal flags compare as 0, so a
     * stable sort keeps their order.
     */
    @Override
    public int compareTo(@NonNull HabitDetailEntity another) {
        // Boolean.compare gives -1, 0 or 1; e.g. false against true gives -1.
        return Boolean.compare(existed, another.existed);
    }
}
