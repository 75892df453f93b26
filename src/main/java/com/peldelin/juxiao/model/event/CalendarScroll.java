/*
 * Holds one boolean, left, set by the constructor yet publicly reassignable.
 */
package com.peldelin.juxiao.model.event;

public class CalendarScroll {

    public CalendarScroll(boolean left) {
        this.left = left;
    }

    public boolean left;
}
