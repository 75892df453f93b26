package com.peldelin.juxiao.model.event;

/**
 * 创建习惯
 */
public class AddHabit {
}
