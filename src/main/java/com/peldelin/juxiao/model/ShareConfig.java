/*
 * Share settings: icon, link, title and description.
 */
package com.peldelin.juxiao.model;

public class ShareConfig extends BaseEntity {

    public String icon;
    public String url;
    public String title;
    public String desc;
}
