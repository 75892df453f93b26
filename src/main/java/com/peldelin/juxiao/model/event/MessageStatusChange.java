/*
 * Carries an int id and two strings, message and urls, null by default.
 */
package com.peldelin.juxiao.model.event;

public class MessageStatusChange {

    public int id;
    public String message;
    public String urls;
}
