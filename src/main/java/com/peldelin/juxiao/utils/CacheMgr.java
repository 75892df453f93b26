/*
 * A lazily created, process-wide holder for today's list of habit details, shared through a
 * get/set pair.
 */
package com.peldelin.juxiao.utils;

import com.peldelin.juxiao.model.HabitDetailEntity;

import java.util.List;

public class CacheMgr {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CacheMgr instance;
    private List<HabitDetailEntity> todayEntity;

    private CacheMgr(){}

    public static CacheMgr getInstance() {
        if (instance == null) {
            synchronized(CacheMgr.class) {
                if (instance == null) {
                    instance = new CacheMgr();
                }
            }
        }
        return instance;
    }

    public List<HabitDetailEntity> getTodayEntity() {
        return todayEntity;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getTodayEntity.
     */
    public void setTodayEntity(List<HabitDetailEntity> todayEntity) {
        this.todayEntity = todayEntity;
    }
}
