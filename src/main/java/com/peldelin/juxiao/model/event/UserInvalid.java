/*
 * Wraps one message string, stored by the constructor without a null check.
 */
package com.peldelin.juxiao.model.event;

/**
 * 用户失效
 */
public class UserInvalid {

    public UserInvalid(String message) {
        this.message = message;
    }

    public String message;
}
