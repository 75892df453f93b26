package com.peldelin.juxiao.utils;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.a.a.j;
import com.peldelin.juxiao.App;

/**
 * Static logging front end over j. Every method drops a null or empty message before it reaches j,
 * so callers need no checks of their own.
 */
public class L {

    /**
     * Throws so that even a reflective call cannot create an instance.
     */
    private L() {
        throw new RuntimeException("cant create this object....");
    }

    public static void i(String message) {
        if (TextUtils.isEmpty(message)) return;
        j.c(message, new Object[0]);
    }

    public static void d(String message) {
        if (TextUtils.isEmpty(message)) return;
        j.a((Object) message);
    }

    public static void d(Object message) {
        if (message == null) return;
        j.a(message);
    }

    public static void d(@StringRes int rId) {
        // 0 is never a valid resource id, so it is skipped instead of failing in getString.
        if (rId == 0) return;
        j.a((Object) App.appContext.getResources().getString(rId));
    }

    public static void d(String tag, String message) {
        if (TextUtils.isEmpty(message)) return;
        j.a(tag).a((Object) message);
    }

    public static void e(String message) {
        if (TextUtils.isEmpty(message)) return;
        j.b(message, new Object[0]);
    }

    public static void e(Throwable throwable, String message) {
        if (TextUtils.isEmpty(message)) return;
        j.a(throwable, message);
    }

    public static void e(String tag, Throwable throwable, String message) {
        if (TextUtils.isEmpty(message)) return;
        j.a(tag).a(throwable, message);
    }

    public static void e(String tag, String message) {
        if (TextUtils.isEmpty(message)) return;
        j.a(tag).b(message, new Object[0]);
    }

    public static void w(String message) {
        if (TextUtils.isEmpty(message)) return;
        j.e(message);
    }

    public static void w(String message, Object... args) {
        if (TextUtils.isEmpty(message)) return;
        j.e(message, args);
    }

    public static void v(String message) {
        if (TextUtils.isEmpty(message)) return;
        j.d(message);
    }

    public static void wtf(String message) {
        if (TextUtils.isEmpty(message)) return;
        j.f(message);
    }

    public static void json(String message) {
        if (TextUtils.isEmpty(message)) return;
        j.b(message);
    }
}
