/*
 * Holds one sign flag, set by the constructor and publicly writable.
 */
package com.peldelin.juxiao.model.event;

public class SignStatusChange {

    public SignStatusChange(boolean sign) {
        this.sign = sign;
    }

    public boolean sign;
}
