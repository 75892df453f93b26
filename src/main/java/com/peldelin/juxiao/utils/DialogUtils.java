/*
 * Shows the add-widget guide dialog and records analytics for it: a show event on every call, and
 * an OK event when "go now" is pressed, recorded before the caller's listener runs.
 */
package com.peldelin.juxiao.utils;

import android.app.Activity;
import android.view.View;

import com.peldelin.juxiao.dialog.GuideAddWidgetDialog;

public class DialogUtils {

    private DialogUtils() {
    }

    /**
     * The add-widget guide. nextTimeListener runs on "next time", goNowListener on "go now"; the
     * dialog is dismissed either way.
     */
    public static void showGuideAddDialog(Activity activity, View.OnClickListener nextTimeListener, View.OnClickListener goNowListener) {
        new GuideAddWidgetDialog.Builder(activity)
                .setNextTimeListener(nextTimeListener)
                .setGoNowListener(view -> onGoNow(goNowListener, view))
                .build()
                .show();
        EventUtils.event(EventUtils.KEY_GUIDE_WIDGET_SHOW);
    }

    private static void onGoNow(View.OnClickListener goNowListener, View view) {
        EventUtils.event(EventUtils.KEY_GUIDE_WIDGET_OK);
        if (goNowListener != null) {
            goNowListener.onClick(view);
        }
    }
}
