/*
 * Carries one int day, zero unless the sender sets it.
 */
package com.peldelin.juxiao.model.event;

//刷新首页，发送这个通知，可以刷新当前的习惯

public class RefreshHome {

    public int day;
}
