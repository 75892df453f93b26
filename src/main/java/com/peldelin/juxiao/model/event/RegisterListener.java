/*
 * Carries one success flag, false unless a caller sets it.
 */
package com.peldelin.juxiao.model.event;

public class RegisterListener {

    public boolean success;
}
