/*
 * Record list from the JSON key "items", plus a canAddMessage flag.
 */
package com.peldelin.juxiao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecordListEntity {

    @SerializedName("items")
    public List<RecordItemEntity> recordItemEntities;

    public boolean canAddMessage;

}
