/*
 * Carries one int position, zero unless a caller assigns it.
 */
package com.peldelin.juxiao.model.event;

public class DeleteImg {

    public int position;
}
