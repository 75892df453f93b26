/*
 * Guide group of a type, with its items from the JSON key "items" and a checked flag.
 */
package com.peldelin.juxiao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GuideEntity {

    @SerializedName("items")
    public List<GuideItemEntity> guideItemEntities ;
    public String type;
    public boolean isChecked;

}
