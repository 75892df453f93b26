/*
 * Wrapper holding the list of HabitMouldEntity templates under items.
 */
package com.peldelin.juxiao.model;

import java.util.List;

public class HabitMouldResponse {

    public List<HabitMouldEntity> items;

}
