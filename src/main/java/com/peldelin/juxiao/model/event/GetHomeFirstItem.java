/*
 * Empty type with no fields, so instances carry nothing but their class.
 */
package com.peldelin.juxiao.model.event;

public class GetHomeFirstItem {
}
