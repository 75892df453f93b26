package com.peldelin.juxiao.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HabitDetailResponse implements Serializable {

    /**
     * Habits arrive under JSON "items"; the list is null when the key is missing.
     */
    @SerializedName("items")
    public List<HabitDetailEntity> habitDetailEntities;

}
