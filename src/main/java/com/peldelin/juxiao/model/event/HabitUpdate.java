package com.peldelin.juxiao.model.event;

/**
 * 习惯列表，状态改变
 */
public class HabitUpdate {
}
