/*
 * Stores typed string, boolean, int and long values in one private preference file reached through
 * a lazily created shared instance. Each write or removal opens an editor and finishes with apply,
 * which updates memory at once and writes to disk in the background. Getters return the caller's
 * default when the key is absent.
 */
package com.peldelin.juxiao.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    /**
     * Static, so every instance reads and writes the file set by the most recent constructor call.
     */
    private static SharedPreferences mPreferences;
    private static SharedPreferencesUtil mSharedPreferencesUtil;

    public SharedPreferencesUtil(Context context) {
        mPreferences = context.getSharedPreferences("juxiao_main_preference", Context.MODE_PRIVATE);
    }

    /**
     * The first call builds the instance from its context; later calls ignore their context and
     * return that same object.
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        if (mSharedPreferencesUtil == null) {
            mSharedPreferencesUtil = new SharedPreferencesUtil(context);
        }
        return mSharedPreferencesUtil;
    }

    /**
     * apply returns no success flag, and a read right after sees the new value before the disk
     * write ends.
     */
    public void put(String key, String value) {
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putString(key, value);
        mEditor.apply();
    }

    public void put(String key, boolean value) {
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putBoolean(key, value);
        mEditor.apply();
    }

    public void put(String key, int value) {
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putInt(key, value);
        mEditor.apply();
    }

    public void put(String key, long value) {
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.putLong(key, value);
        mEditor.apply();
    }

    public String get(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    /**
     * Reading a key stored under another type, such as a String, throws ClassCastException rather
     * than returning the default.
     */
    public boolean get(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    public long get(String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    /**
     * Removing a key that is not stored changes nothing.
     */
    public void removeSP(String key) {
        SharedPreferences.Editor mEditor = mPreferences.edit();
        mEditor.remove(key);
        mEditor.apply();
    }
}
