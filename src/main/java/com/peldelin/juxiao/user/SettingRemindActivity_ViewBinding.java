/*
 * Connects SettingRemindActivity to its layout. It finds the three switches and the server tip by
 * id and stores them in the activity's fields. Clicks on the notify tip reach handleOnclick
 * through a debouncing listener. unbind reverses all of this and may run only once.
 */
package com.peldelin.juxiao.user;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldelin.juxiao.R;

public class SettingRemindActivity_ViewBinding implements Unbinder {
    private SettingRemindActivity target;

    private View notifyTipView;

    @UiThread
    public SettingRemindActivity_ViewBinding(SettingRemindActivity target) {
        // With no explicit root given, views are looked up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingRemindActivity_ViewBinding(final SettingRemindActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups throw if an id is missing from the layout or has the wrong type, so the
        // layout must contain each of these views.
        target.mNotificationSwitch = Utils.findRequiredViewAsType(source, R.id.switch_notification,
                "field 'mNotificationSwitch'", Switch.class);
        target.mNetChange = Utils.findRequiredView(source, R.id.tip_setting_server, "field 'mNetChange'");
        target.mChangeServerSwitch = Utils.findRequiredViewAsType(source, R.id.switch_server,
                "field 'mChangeServerSwitch'", Switch.class);
        target.mChangeCalendarSwitch = Utils.findRequiredViewAsType(source, R.id.switch_calendar,
                "field 'mChangeCalendarSwitch'", Switch.class);
        view = Utils.findRequiredView(source, R.id.tip_setting_notify, "method 'handleOnclick'");
        notifyTipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleOnclick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingRemindActivity target = this.target;
        // A second unbind throws, because target was cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNotificationSwitch = null;
        target.mNetChange = null;
        target.mChangeServerSwitch = null;
        target.mChangeCalendarSwitch = null;

        // Removing the listener keeps the view from calling back into the unbound activity.
        notifyTipView.setOnClickListener(null);
        notifyTipView = null;
    }
}
