/*
 * One selectable guide item: id, title and checked flag.
 */
package com.peldelin.juxiao.model;

public class GuideItemEntity {

    public long id;
    public String title;
    public boolean isChecked;

}
