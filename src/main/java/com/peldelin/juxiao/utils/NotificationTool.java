/*
 * Finds the text colors the system uses in its default notification layout, so custom notification
 * views can match them. It builds a throwaway notification with a known placeholder title and
 * text, then inflates its content RemoteViews. It then walks the view tree twice, looking for the
 * TextViews that show those placeholders. The result is {content text color, title color}, with 0
 * where no match was found, or null when the notification has no content view.
 */
package com.peldelin.juxiao.utils;

import android.app.Notification;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

public class NotificationTool {

    public static final String TAG = "NotificationTool";

    /**
     * 获取系统通知的 contentText 与 contentTitle 的颜色，依次存于返回数组
     */
    public static int[] getContentTitleColor(Context context) {
        // 0 stays as the not-found marker, which NotificationUtil treats as no color.
        final int[] color = new int[]{0, 0};

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentText("contentStr");
        builder.setContentTitle("titleStr");

        Notification notify = builder.build();

        RemoteViews contentView = notify.contentView;

        if (contentView == null) {
            return null;
        }

        // apply inflates the RemoteViews into real views under a new FrameLayout that is never
        // shown.
        ViewGroup localView = (ViewGroup) contentView.apply(context, new FrameLayout(context));

        foreachView(localView, new FunOne<View, Void>() {
            @Override
            public Void apply(View view) {
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    if (TextUtils.equals("contentStr", tv.getText())) {
                        color[0] = tv.getCurrentTextColor();
                    }
                }
                return null;
            }
        });

        foreachView(localView, new FunOne<View, Void>() {
            @Override
            public Void apply(View view) {
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    if (TextUtils.equals("titleStr", tv.getText())) {
                        color[1] = tv.getCurrentTextColor();
                    }
                }
                return null;
            }
        });
        return color;
    }

    /**
     * Visits each node before its children, depth first. A null node or callback stops that
     * branch, and the callback's return value is ignored.
     */
    private static void foreachView(View cNode, FunOne<View, Void> funOne) {
        if (cNode == null || funOne == null) {
            return;
        }

        funOne.apply(cNode);

        if (cNode instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) cNode;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                foreachView(viewGroup.getChildAt(i), funOne);
            }
        }
    }

}
