/*
 * Edited profile fields; age is a String here, unlike the int in User.
 */
package com.peldelin.juxiao.model;

public class UserEditInfo {

    public  String username;
    public  String age;
    public  String gender;
}
