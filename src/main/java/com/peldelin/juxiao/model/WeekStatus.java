/*
 * One weekday toggle with its titles, index and checked state; sorting puts index 0 last and the
 * rest in ascending order.
 */
package com.peldelin.juxiao.model;

import androidx.annotation.NonNull;

public class WeekStatus implements Comparable<WeekStatus> {

    public String title;
    public String englishTitle;
    public int index;
    public boolean checked;

    /**
     * Checked when the index appears in the habit's week list; duplicates in that list have no
     * extra effect.
     */
    public WeekStatus(String title, String englishTitle, int index, HabitDetailEntity habitDetailEntity) {
        this.title = title;
        this.index = index;
        this.englishTitle = englishTitle;
        // 没有指定星期时默认全部选中
        if (habitDetailEntity == null || habitDetailEntity.content.week == null) {
            this.checked = true;
            return;
        }
        for (Integer integer : habitDetailEntity.content.week) {
            if (index == integer) {
                this.checked = true;
            }
        }
    }

    public WeekStatus() {

    }

    @Override
    public String toString() {
        return title;
    }


    /**
     * Example: indexes 1, 0 and 3 sort to 1, 3, 0.
     */
    @Override
    public int compareTo(@NonNull WeekStatus weekStatus) {
        // 索引 0 排在最后
        if (weekStatus.index == 0) {
            return -1;
        }
        if (index == 0) {
            return 1;
        }
        return index - weekStatus.index;
    }
}
