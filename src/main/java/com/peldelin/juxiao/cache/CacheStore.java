/*
 * Declares an asynchronous key-value cache contract. Every value type has a put, a putWithDuration
 * that takes a lifetime, and a getter that returns an Observable. Its seven value types are the
 * same ones AppStore stores synchronously.
 */
package com.peldelin.juxiao.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import io.reactivex.Observable;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A key-value cache. The getters read when subscribed; durations are in seconds.
 */
public interface CacheStore {

    /**
     * Each put overload has a putWithDuration twin for the same type that adds a lifetime
     * argument.
     */
    void put(String key, String value);

    void put(String key, JSONObject json);

    void put(String key, JSONArray value);

    void put(String key, byte[] data);

    void put(String key, Serializable value);

    void put(String key, Drawable value);

    void put(String key, Bitmap value);

    void putWithDuration(String key, String value, int duration);

    void putWithDuration(String key, JSONObject json, int duration);

    void putWithDuration(String key, JSONArray value, int duration);

    void putWithDuration(String key, byte[] data, int duration);

    void putWithDuration(String key, Serializable value, int duration);

    void putWithDuration(String key, Drawable value, int duration);

    void putWithDuration(String key, Bitmap value, int duration);

    /**
     * Removes one key, while clear empties the whole cache.
     */
    void remove(String key);

    /**
     * Each getter pairs with the put overload of the same value type.
     */
    Observable<JSONObject> getJSONObject(String key);

    Observable<JSONArray> getJSONArray(String key);

    Observable<String> getString(String key);

    <R> Observable<R> getObject(String key);

    Observable<Bitmap> getBitmap(String key);

    Observable<Drawable> getDrawable(String key);

    Observable<byte[]> getBytes(String key);

    void clear();
}
