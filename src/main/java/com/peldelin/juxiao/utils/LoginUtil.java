/*
 * Reports whether the login is through Facebook, and it always answers false.
 */
package com.peldelin.juxiao.utils;

public class LoginUtil {

    /**
     * 是否是FB登录
     */
    public static boolean isFacebookLogin() {
        return false;
    }

}
