/*
 * Shows toasts through one shared Toast, which is created on first use and then reused by setting
 * new text and duration. The show methods post the work to the main thread through a Handler,
 * while the Now variants run it on the calling thread. Resource ids and format strings are turned
 * into text first, and empty text is ignored. In debug mode the previous toast is cancelled and a
 * new one is made every time.
 */
package com.peldelin.juxiao.base;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.peldelin.juxiao.App;

public class ToastUtils {

    /**
     * Reused across calls, so a new message replaces the text of the current toast instead of
     * queuing another. cancelToast sets it back to null.
     */
    private static Toast toast;
    /**
     * When true, every display cancels the shared toast first, so a new Toast is created each
     * time.
     */
    private static boolean debugMode = false;

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private ToastUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Bound to the main looper, so posts from any thread run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void showShort(final CharSequence message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                displayToast(message, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void showShort(@StringRes final int message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                displayToast(message, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void showShort(@StringRes final int message, final Object... args) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                displayToast(message, Toast.LENGTH_SHORT, args);
            }
        });
    }

    /**
     * args are applied with String.format; for example, "%d items" with 3 shows "3 items".
     */
    public static void showShort(final String message, final Object... args) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                displayToast(message, Toast.LENGTH_SHORT, args);
            }
        });
    }

    public static void showLong(final CharSequence message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                displayToast(message, Toast.LENGTH_LONG);
            }
        });
    }

    public static void showLong(@StringRes final int message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                displayToast(message, Toast.LENGTH_LONG);
            }
        });
    }

    public static void showLong(@StringRes final int message, final Object... args) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                displayToast(message, Toast.LENGTH_LONG, args);
            }
        });
    }

    public static void showLong(final String message, final Object... args) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                displayToast(message, Toast.LENGTH_LONG, args);
            }
        });
    }

    /**
     * 立刻显示Toast
     * @param message 要显示字符
     */
    public static void showShortNow(final CharSequence message) {
        displayToast(message, Toast.LENGTH_SHORT);
    }

    /**
     * 立刻显示Toast
     * @param message 要显示的字符串资源id
     */
    public static void showShortNow(@StringRes final int message) {
        displayToast(message, Toast.LENGTH_SHORT);
    }

    /**
     * 立刻显示Toast
     * @param message 要显示的字符串资源id
     * @param args 格式化的参数
     */
    public static void showShortNow(@StringRes final int message, final Object... args) {
        displayToast(message, Toast.LENGTH_SHORT, args);
    }

    /**
     * 立刻显示Toast
     * @param message 要显示的字符串
     * @param args 格式化的参数
     */
    public static void showShortNow(final String message, final Object... args) {
        displayToast(message, Toast.LENGTH_SHORT, args);
    }

    public static void showLongNow(final CharSequence message) {
        displayToast(message, Toast.LENGTH_LONG);
    }

    public static void showLongNow(@StringRes final int message) {
        displayToast(message, Toast.LENGTH_LONG);
    }

    public static void showLongNow(@StringRes final int message, final Object... args) {
        displayToast(message, Toast.LENGTH_LONG, args);
    }

    public static void showLongNow(final String message, final Object... args) {
        displayToast(message, Toast.LENGTH_LONG, args);
    }

    /**
     * Resolves the id with getText and converts it with toString, so any styling is dropped before
     * display.
     */
    private static void displayToast(@StringRes final int message, final int duration) {
        displayToast(App.appContext.getResources().getText(message).toString(), duration);
    }

    /**
     * Uses getString so that the format specifiers in the resource string are filled from args.
     */
    private static void displayToast(@StringRes final int message, final int duration,
                                     final Object... args) {
        displayToast(String.format(App.appContext.getResources()
                .getString(message), args), duration);
    }

    /**
     * Formats message with args, then shows it through the CharSequence overload.
     */
    private static void displayToast(final String message, final int length, final Object... args) {
        displayToast(String.format(message, args), length);
    }

    /**
     * Null or empty text shows nothing. The shared toast is updated in place when it exists, so
     * calls in quick succession replace the message instead of stacking.
     */
    private static void displayToast(final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (debugMode) {
            cancelToast();
        }
        if (toast == null) {
            toast = Toast.makeText(App.appContext, text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }

    /**
     * Hides the current toast and drops it, so the next display creates a new one.
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
