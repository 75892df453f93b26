/*
 * Holds login and logout as two separate booleans, both false by default.
 */
package com.peldelin.juxiao.model.event;

public class LoginStatusChange {

    public boolean login;
    public boolean logout;
}
