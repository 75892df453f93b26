/*
 * Drives the home-screen habit widget. onUpdate builds each widget's RemoteViews from the layout
 * chosen by the stored WIDGET_TYPE, wires the refresh button, the empty view and the list rows to
 * PendingIntents, and attaches DefaultWidgetService as the list's remote adapter. onReceive
 * handles the refresh broadcast by asking TodayHabitManager for habits and then telling every
 * widget's list to reload. It handles the sign-status broadcast by reloading at once. The rows
 * themselves come from HabitRemoteViewsFactory.
 */
package com.peldelin.juxiao.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.today.TodayHabitManager;
import com.peldelin.juxiao.base.callback.ResultObserver;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.main.MainActivity;
import com.peldelin.juxiao.model.HabitDetailResponse;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;

public class DefaultWidgetProvider extends AppWidgetProvider {

    /**
     * Action of the broadcast that the refresh button sends back to this provider.
     */
    public static final String ACTION_REFRESH = "com.peldelin.RECEIVER_REFRESH";
    public static final String ACTION_ITEM_CLICK = "com.peldelin.ACTION_ITEM_CLICK";
    /**
     * Fill-in extra with the tapped row's position, merged into the ACTION_ITEM_CLICK template.
     */
    public static final String EXTRA_ITEM_POSITION = "ACTION_ITEM_POSITION";
    public static final String ACTION_SIGN_STATUS_CHANGE = "com.peldelin.RECEIVER_SIGN_STATUS_CHANGE";

    //每次窗口小部件被更新时调用
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        EventUtils.event("widget_add");
        // 1 selects widget_trans, 2 selects widget_bai, and any other value, including the default
        // 0, selects widget_default; HabitRemoteViewsFactory reads the same key for its rows.
        int widgetType = SharedPreferencesUtil.getInstance(context).get("WIDGET_TYPE", 0);
        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews;
            if (widgetType == 1) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_trans);
            } else if (widgetType == 2) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_bai);
            } else {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_default);
            }
            //刷新按钮点击时发送刷新广播
            // Addressed to this provider: from API 26 an implicit broadcast no longer reaches a
            // receiver declared in the manifest.
            Intent intent = new Intent(context, DefaultWidgetProvider.class);
            intent.setAction(ACTION_REFRESH);
            // Request code 0 and FLAG_UPDATE_CURRENT give every widget one shared refresh
            // PendingIntent, since the Intent is the same for each.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.btn_refresh, pendingIntent);
            //设置ListView的适配器
            remoteViews.setRemoteAdapter(R.id.content_list, new Intent(context, DefaultWidgetService.class));
            //点击空数据视图时启动主页面
            // The widget id as request code keeps FLAG_CANCEL_CURRENT from cancelling another
            // widget's PendingIntent, or the ongoing notification's (request code 0, same Intent).
            remoteViews.setOnClickPendingIntent(R.id.empty, PendingIntent.getActivity(context, appWidgetId, new Intent(context, MainActivity.class), PendingIntent.FLAG_CANCEL_CURRENT));
            //*******项的点击事件*************
            Intent intentClick = new Intent(context, MainActivity.class);
            intentClick.setAction(ACTION_ITEM_CLICK);
            intentClick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The template carries the widget id and the factory's fill-in Intent adds the row
            // position, so MainActivity receives both with ACTION_ITEM_CLICK.
            PendingIntent pendingIntentClick = PendingIntent.getActivity(context, appWidgetId, intentClick, PendingIntent.FLAG_CANCEL_CURRENT);
            remoteViews.setPendingIntentTemplate(R.id.content_list, pendingIntentClick);
            //--------------end------------------
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    //接收广播
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Intents without an action skip the custom branches; the base class still gets every
        // intent, so the standard widget broadcasts reach onUpdate and the other hooks.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            super.onReceive(context, intent);
            return;
        }
        if (TextUtils.equals(intent.getAction(), ACTION_REFRESH)) {
            EventUtils.event("widget_refresh");
            // The reload waits until the habit request succeeds, so onDataSetChanged, which
            // rereads TodayHabitManager.getEntities(), runs after the request has returned; on
            // failure the rows stay as they were and only a toast shows.
            TodayHabitManager.getInstance().requestHabits().subscribe(new ResultObserver<HabitDetailResponse>() {
                @Override
                public void onResult(HabitDetailResponse data) {
                    AppWidgetManager mgr = AppWidgetManager.getInstance(context);
                    //全部刷新：
                    int appWidgetIds[] = mgr.getAppWidgetIds(new ComponentName(context, DefaultWidgetProvider.class));
                    mgr.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.content_list);
                    ToastUtils.showShortNow(R.string.refresh_success);
                }

                @Override
                public void onFailure(BaseException e) {
                    ToastUtils.showShortNow(R.string.refresh_fail);
                }
            });
        } else if (TextUtils.equals(ACTION_SIGN_STATUS_CHANGE, intent.getAction())) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            //全部刷新：
            int appWidgetIds[] = mgr.getAppWidgetIds(new ComponentName(context, DefaultWidgetProvider.class));
            mgr.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.content_list);
        }
        super.onReceive(context, intent);
    }
}
