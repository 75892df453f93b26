/*
 * Holds the JSON is_open value as an int flag.
 */
package com.peldelin.juxiao.model;

import com.google.gson.annotations.SerializedName;

public class EditEntity {

    @SerializedName("is_open")
    public int isOpen;
}
