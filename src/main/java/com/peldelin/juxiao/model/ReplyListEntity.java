/*
 * Wrapper whose JSON "items" array becomes the ReplyEntity list.
 */
package com.peldelin.juxiao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReplyListEntity {

    @SerializedName("items")
    public List<ReplyEntity> replyEntities;
}
