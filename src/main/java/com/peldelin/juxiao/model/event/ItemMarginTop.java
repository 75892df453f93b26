/*
 * Carries one int margin value, zero unless a caller sets it.
 */
package com.peldelin.juxiao.model.event;

public class ItemMarginTop {

    public int marginTop;
}
