/*
 * Turns TodayHabitManager's habit list into rows for the widget's list. The list is read when the
 * factory is built and again in onDataSetChanged, which runs after the provider calls
 * notifyAppWidgetViewDataChanged. getCount and getViewAt then read that same reference. Each row
 * takes its layout, icon and text colours from the stored WIDGET_TYPE and attaches a fill-in
 * Intent holding its position for the provider's click template.
 */
package com.peldelin.juxiao.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.today.TodayHabitManager;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;

import java.util.List;

//  列表适配器
public class HabitRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Read at construction so the first getCount already has data.
     */
    private List<HabitDetailEntity> habits = TodayHabitManager.getInstance().getEntities();

    private Context context;

    HabitRemoteViewsFactory(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onCreate() {
    }

    //当调用notifyAppWidgetViewDataChanged方法时，触发这个方法
    @Override
    public void onDataSetChanged() {
        habits = TodayHabitManager.getInstance().getEntities();
    }

    /**
     * After this, getCount reports 0. The list is TodayHabitManager's (and CacheMgr's), so it is
     * only let go, not cleared.
     */
    @Override
    public void onDestroy() {
        habits = null;
    }

    @Override
    public int getCount() {
        return habits == null ? 0 : habits.size();
    }

    // 在这个方法中设置item的点击事件
    @Override
    public RemoteViews getViewAt(int position) {
        // Read for each row rather than cached, so a changed WIDGET_TYPE shows on the next list
        // rebuild; 2 picks the white row layout and the black uncomplete icon.
        int widgetType = SharedPreferencesUtil.getInstance(context).get("WIDGET_TYPE", 0);
        RemoteViews mRemoteView;
        if (widgetType == 2) {
            mRemoteView = new RemoteViews(context.getPackageName(),
                    R.layout.item_widget_habit_white);
        } else {
            mRemoteView = new RemoteViews(context.getPackageName(),
                    R.layout.item_widget_habit);
        }
        try {
            // An empty or released list still yields a blank row, never null.
            if (habits == null || habits.isEmpty()) {
                return mRemoteView;
            }
            // The separator is hidden on the last row only; with three habits, position 2 hides it
            // and positions 0 and 1 show it.
            if (position == habits.size() - 1) {
                mRemoteView.setViewVisibility(R.id.layout_line, View.GONE);
            } else {
                mRemoteView.setViewVisibility(R.id.layout_line, View.VISIBLE);
            }
            HabitDetailEntity habit = habits.get(position);
            mRemoteView.setTextViewText(R.id.title, habit.content.title);
            // isEmpty entries show the add icon instead of a complete or uncomplete mark.
            if (habit.isEmpty) {
                mRemoteView.setImageViewResource(R.id.icon, R.mipmap.add);
            } else {
                int id = habit.sign ? R.mipmap.complete : R.mipmap.uncomplete;
                if (widgetType == 2) {
                    id = habit.sign ? R.mipmap.complete : R.mipmap.uncomplete_black;
                    mRemoteView.setImageViewResource(R.id.icon, id);
                } else {
                    mRemoteView.setImageViewResource(R.id.icon, id);
                }
            }
            mRemoteView.setTextViewText(R.id.time, habit.actionBeginTime);
            // Signed habits are green in both styles; unsigned ones are text_gray in style 2 and
            // white otherwise.
            if (habit.sign) {
                mRemoteView.setTextColor(R.id.title, ContextCompat.getColor(context, R.color.color_green));
                mRemoteView.setTextColor(R.id.time, ContextCompat.getColor(context, R.color.color_green));
            } else {
                if (widgetType == 2) {
                    mRemoteView.setTextColor(R.id.title, ContextCompat.getColor(context, R.color.text_gray));
                    mRemoteView.setTextColor(R.id.time, ContextCompat.getColor(context, R.color.text_gray));

                } else {
                    mRemoteView.setTextColor(R.id.title, ContextCompat.getColor(context, R.color.white));
                    mRemoteView.setTextColor(R.id.time, ContextCompat.getColor(context, R.color.white));
                }
            }
            Intent intent = new Intent();
            // The launcher merges this into the provider's ACTION_ITEM_CLICK template, which
            // already carries the widget id.
            intent.putExtra(DefaultWidgetProvider.EXTRA_ITEM_POSITION, position);
            mRemoteView.setOnClickFillInIntent(R.id.content_container, intent);
        } catch (Exception e) {

        }
        return mRemoteView;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the launcher show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's index, not anything taken from the habit itself.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
