/*
 * Settings screen with a single switch for the notification bar. initData reads the saved
 * IS_OPEN_NOTIFICATION_BAR flag, defaulting to true, sets the switch and only then attaches the
 * listener. Each later toggle saves that flag and IS_WRITE_CALENDAR, logs an "open" or "close"
 * event, and then acts on the new state. Turning it on creates the notification channel and starts
 * DaemonService; turning it off cancels the notification.
 */
package com.peldelin.juxiao.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BaseActivity;
import com.peldelin.juxiao.base.TitleBar;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.service.DaemonService;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.NotificationUtil;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;
import com.peldelin.juxiao.utils.Utils;

public class SettingExternalActivity extends BaseActivity {

    @BindView(R.id.switch_notification)
    Switch mNotificationSwitch;

    @Override
    protected TitleBar createTitleBarHelper(View titleBarView) {
        return new TitleBar(titleBarView)
                .hideBack()
                .setBackIconRes(R.mipmap.icon_back_white)
                .setTitleColor(Color.WHITE)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.text_gray))
                .setTitleRes(R.string.title_setting_external);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        com.jaeger.library.StatusBarUtil.setColor(this, ContextCompat.getColor(getApplicationContext(), R.color.text_gray), 0);
        boolean isOpenNotification = SharedPreferencesUtil.getInstance(getApplicationContext()).get("IS_OPEN_NOTIFICATION_BAR", true);
        mNotificationSwitch.setChecked(isOpenNotification);
        // Attached after setChecked, so restoring the saved state does not run
        // onNotificationSwitched and its side effects.
        mNotificationSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> onNotificationSwitched(compoundButton, isChecked));
    }

    private void onNotificationSwitched(CompoundButton compoundButton, boolean isChecked) {
        SharedPreferencesUtil.getInstance(getApplicationContext()).put("IS_OPEN_NOTIFICATION_BAR", isChecked);
        EventUtils.event("tab1_more_set_notbar_opera", isChecked ? "open" : "close");
        // IS_WRITE_CALENDAR always follows the switch, so turning the bar off also clears this
        // flag.
        SharedPreferencesUtil.getInstance(getApplicationContext()).put("IS_WRITE_CALENDAR", isChecked);
        if (isChecked) {
            // The service channel is created before DaemonService is started.
            NotificationUtil.getInstance().createServiceChannel();
            Intent serviceIntent = new Intent(SettingExternalActivity.this, DaemonService.class);
            Utils.startService(getApplicationContext(), serviceIntent);
        } else {
            // Turning the switch off only cancels the notification; DaemonService is not stopped
            // here.
            NotificationUtil.getInstance().cancel(getApplicationContext());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_setting_external;
    }

    @Override
    protected ViewContracts.Presenter createPresenter() {
        return null;
    }
}
