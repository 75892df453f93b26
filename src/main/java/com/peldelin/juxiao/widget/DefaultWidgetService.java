/*
 * Gives the widget's list a new HabitRemoteViewsFactory for each adapter request; the Intent is
 * not read.
 */
package com.peldelin.juxiao.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

//        定义适配器的服务
public class DefaultWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new HabitRemoteViewsFactory(this);
    }
}
