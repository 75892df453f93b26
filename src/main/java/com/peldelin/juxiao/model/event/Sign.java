/*
 * Has no fields, so an instance conveys nothing beyond its class.
 */
package com.peldelin.juxiao.model.event;

public class Sign {
}
