/*
 * Template group with activeId, tid, record items under the JSON key "items" and a canMod flag.
 */
package com.peldelin.juxiao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MouldEntity extends BaseEntity {

    public long  activeId ;
    public int tid ;
    @SerializedName("items")
    public List<RecordItemEntity> recordItemEntities;
    public boolean canMod ;
}
