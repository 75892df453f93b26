/*
 * Small replacement written for this project; it is not the code of the StatusBarUtil library
 * (com.jaeger.library). It holds only the member the app calls, under the library's public name.
 */
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * Paints the status bar with {@code color}, darkened by {@code statusBarAlpha} (0 keeps the
     * colour as given, 255 gives black).
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darken(color, statusBarAlpha));
    }

    private static int darken(int color, int alpha) {
        if (alpha <= 0) {
            return color;
        }
        float keep = 1f - Math.min(alpha, 255) / 255f;
        int red = Math.round(Color.red(color) * keep);
        int green = Math.round(Color.green(color) * keep);
        int blue = Math.round(Color.blue(color) * keep);
        return Color.rgb(red, green, blue);
    }
}
