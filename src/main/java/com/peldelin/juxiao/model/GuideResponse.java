/*
 * Response wrapper whose JSON "items" array becomes the GuideEntity list.
 */
package com.peldelin.juxiao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GuideResponse {
    @SerializedName("items")
    public List<GuideEntity> guideEntities;
}
