/*
 * Ad settings nested in ConfigEntity: an icon, a link and an int open flag.
 */
package com.peldelin.juxiao.model;

public class AdConfig extends BaseEntity {

    public String icon;
    public String url;
    /**
     * 是否开启广告
     */
    public int open;

}
