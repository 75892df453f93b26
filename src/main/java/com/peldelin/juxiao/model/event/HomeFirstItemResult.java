/*
 * Holds one HabitDetailEntity, null until a caller assigns the public field.
 */
package com.peldelin.juxiao.model.event;

import com.peldelin.juxiao.model.HabitDetailEntity;

public class HomeFirstItemResult {

    public HabitDetailEntity habitDetailEntity;
}
