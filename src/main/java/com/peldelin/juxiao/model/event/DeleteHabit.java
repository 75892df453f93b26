/*
 * Carries one long habit id, zero until a caller sets it.
 */
package com.peldelin.juxiao.model.event;

//删除习惯
public class DeleteHabit {

    public long habitId;
}
