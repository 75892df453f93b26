package com.peldelin.juxiao.model;

import java.util.ArrayList;
import java.util.List;

/**
 * State for a start and end date picker: year and month lists for each end, backup copies of the
 * month lists, CustomDate day lists and the selected indexes.
 */
public class TimePickerEntity extends BaseEntity {
    /**
     * 开始年份
     */
    public List<String> startYear = new ArrayList<>();
    /**
     * 结束年份
     */
    public List<String> endYear = new ArrayList<>();
    /**
     * 开始月份
     */
    public List<String> startMonths = new ArrayList<>();
    /**
     * 开始月份备份
     */
    public List<String> firstMonthBak = new ArrayList<>();
    /**
     * 结束月份
     */
    public List<String> endMonths = new ArrayList<>();
    /**
     * 结束月份备份
     */
    public List<String> secondMonthBak = new ArrayList<>();
    /**
     * Unlike the lists above, the day lists get no initial value and start null, and the indexes
     * start at 0.
     */
    public List<CustomDate> startDays;
    public List<CustomDate> endDays;
    public int startMonthIndex;
    public int endYearIndex;
    public int endMonthIndex;
    public int endDayIndex;
}
