/*
 * Empty type with no fields and only the default constructor.
 */
package com.peldelin.juxiao.model.event;

public class RefreshHabit {
}
