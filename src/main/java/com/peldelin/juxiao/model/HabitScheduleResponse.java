/*
 * Serializable wrapper holding a list of HabitDetailEntity under items.
 */
package com.peldelin.juxiao.model;

import java.io.Serializable;
import java.util.List;

public class HabitScheduleResponse  implements Serializable {

    public List<HabitDetailEntity> items;

}
