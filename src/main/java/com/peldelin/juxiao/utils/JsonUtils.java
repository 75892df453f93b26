package com.peldelin.juxiao.utils;

import com.google.gson.Gson;

/**
 * JSON text of objects, through Gson.
 */
public class JsonUtils {

    private final Gson gson = new Gson();

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
