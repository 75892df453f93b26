/*
 * Habit content shared by detail and template entities, parsed by Gson and Java-serializable:
 * icons, texts, colors, reminder times, sound, weekday numbers and an ActionTime window.
 */
package com.peldelin.juxiao.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HabitsContent implements Serializable {

    private static final long serialVersionUID = 1L;

    public String icon;
    public String desc;
    public String from;
    @SerializedName("white_icon")
    public String whiteIcon;
    @SerializedName("action_time")
    public ActionTime actionTime;
    public long id;
    @SerializedName("remind_time")
    public List<String> remindTime;
    public String sound;
    /**
     * Weekday numbers that WeekStatus matches against its index; a null list makes every
     * WeekStatus checked.
     */
    public List<Integer> week;
    @SerializedName("begin_time")
    public String beginTime;
    @SerializedName("end_time")
    public String endTime;
    public String title;
    @SerializedName("low_color")
    public String lowColor;
    @SerializedName("high_color")
    public String highColor;

    /**
     * A non-static inner class, so a Java-serialized instance also writes its enclosing
     * HabitsContent.
     */
    public class ActionTime implements Serializable {
        private static final long serialVersionUID = 1L;

        public long id;

        public String begin;
        public String end;
    }



}
