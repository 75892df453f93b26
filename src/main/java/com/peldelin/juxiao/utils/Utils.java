/*
 * Static helpers that read the application context: device id, language tag, MD5 text, screen
 * sizes, soft keyboard and service start.
 */
package com.peldelin.juxiao.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.peldelin.juxiao.App;
import com.peldelin.juxiao.AppBuildConfig;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

/**
 * Device, screen, keyboard and service helpers.
 */
public class Utils {

    private Utils() {
    }

    /**
     * The device's ANDROID_ID; where there is none, an id made once and kept in the preferences.
     */
    public static String getDeviceId(Context context) {
        // ANDROID_ID can be null or empty on some devices, which leads to the kept fallback.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferencesUtil preferences = SharedPreferencesUtil.getInstance(context);
            id = preferences.get("KEY_DEVICE_ID", "");
            if (TextUtils.isEmpty(id)) {
                // Gives 32 hex characters. Storing them means every later call on this install
                // returns the same id.
                id = UUID.randomUUID().toString().replace("-", "");
                preferences.put("KEY_DEVICE_ID", id);
            }
        }
        return id;
    }

    /**
     * The store channel this build is for.
     */
    public static String getChannel(Context context) {
        return AppBuildConfig.CHANNEL;
    }

    /**
     * "language-country" of the language the app shows, e.g. "zh-CN"; the system's unless the
     * user picked another.
     */
    public static String getSystemLanguage() {
        Locale locale = LanguageManager.getInstance().getLanguageLocale();
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Signum 1 makes the digest a positive number. %032x pads with leading zeros, so a
            // digest starting with byte 0x0f still yields "0f…" and 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // The Java platform requires MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to nearest. For example, 1.5dp at density 2.625 is
        // 3.94, and 3.94 + 0.5 = 4.44 gives 4 rather than 3.
        return (int) (dp * App.appContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return App.appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return App.appContext.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        // Looks up the system dimen by name and returns 0 when the platform has no such resource.
        int id = App.appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? App.appContext.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) App.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still carries the window token that
        // hideSoftInputFromWindow needs.
        hideSoftInput(view != null ? view : activity.getWindow().getDecorView());
    }

    public static void showSoftInput(View view) {
        // The view must be focusable and focused before the keyboard can attach to it.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) App.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Services started here go to the foreground themselves, so from Android 8 they are started
     * as foreground services.
     */
    public static void startService(Context context, Intent intent) {
        // From API 26 the started service must call startForeground soon, or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
