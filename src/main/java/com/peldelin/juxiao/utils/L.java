/*
 * Routes app logging through the Logger library with one static call per level, plus one-shot
 * tags, formatted warnings, JSON output and a string-resource variant resolved through
 * App.appContext. Each method is a guard followed by a single Logger call.
 */
package com.peldelin.juxiao.utils;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.orhanobut.logger.Logger;
import com.peldelin.juxiao.App;

/**
 * Static logging front end over Logger. Every method drops a null or empty message before it reaches Logger,
 * so callers need no checks of their own.
 */
public class L {

    /**
     * Throwing here stops instantiation even through reflection, since the class only holds static
     * methods.
     */
    private L() {
        throw new RuntimeException("cant create this object....");
    }

    public static void i(String message) {
        if (TextUtils.isEmpty(message)) return;
        Logger.i(message, new Object[0]);
    }

    public static void d(String message) {
        if (TextUtils.isEmpty(message)) return;
        Logger.d((Object) message);
    }

    public static void d(Object message) {
        if (message == null) return;
        Logger.d(message);
    }

    /**
     * A zero id is skipped because Android never assigns 0 to a resource. Any other id is looked
     * up through App.appContext, which must already be set, and an unknown id makes getString
     * throw.
     */
    public static void d(@StringRes int rId) {
        if (rId == 0) return;
        Logger.d((Object) App.appContext.getResources().getString(rId));
    }

    public static void d(String tag, String message) {
        if (TextUtils.isEmpty(message)) return;
        // Logger.t applies the tag to this one log call only, and later untagged calls go back to
        // Logger's default tag.
        Logger.t(tag).d((Object) message);
    }

    public static void e(String message) {
        if (TextUtils.isEmpty(message)) return;
        Logger.e(message, new Object[0]);
    }

    /**
     * An empty message drops the whole call, so the throwable is not logged either.
     */
    public static void e(Throwable throwable, String message) {
        if (TextUtils.isEmpty(message)) return;
        Logger.e(throwable, message);
    }

    public static void e(String tag, Throwable throwable, String message) {
        if (TextUtils.isEmpty(message)) return;
        Logger.t(tag).e(throwable, message);
    }

    public static void e(String tag, String message) {
        if (TextUtils.isEmpty(message)) return;
        Logger.t(tag).e(message, new Object[0]);
    }

    public static void w(String message) {
        if (TextUtils.isEmpty(message)) return;
        Logger.w(message);
    }

    /**
     * args are passed to Logger as format arguments for message; for example, w("id %d", 5) logs
     * "id 5".
     */
    public static void w(String message, Object... args) {
        if (TextUtils.isEmpty(message)) return;
        Logger.w(message, args);
    }

    public static void v(String message) {
        if (TextUtils.isEmpty(message)) return;
        Logger.v(message);
    }

    public static void wtf(String message) {
        if (TextUtils.isEmpty(message)) return;
        Logger.wtf(message);
    }

    public static void json(String message) {
        if (TextUtils.isEmpty(message)) return;
        Logger.json(message);
    }
}
