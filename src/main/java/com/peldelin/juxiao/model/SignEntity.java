/*
 * Check-in result with a notice, an id and record entries from the JSON key "msg".
 */
package com.peldelin.juxiao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SignEntity {

    public String notice;
    public long id;
    @SerializedName("msg")
    public List<RecordItemEntity> recordEntities;

}
