/*
 * Pairs a long id with a HabitDetailEntity, both stored unchecked by the constructor.
 */
package com.peldelin.juxiao.model.event;

import com.peldelin.juxiao.model.HabitDetailEntity;

public class HabitAdd {

    public HabitAdd(long id, HabitDetailEntity result) {
        this.id = id;
        this.entity = result;
    }

    public long id;
    public HabitDetailEntity entity;
}
