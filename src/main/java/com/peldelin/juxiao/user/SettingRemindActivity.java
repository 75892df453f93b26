/*
 * Settings screen with three switches: push notifications, writing to the calendar, and a hidden
 * switch that chooses the API base URL. The push and calendar states start from shared
 * preferences. They are written back after the server accepts a push change, or after the user
 * answers the calendar dialog. Repeated taps on the notify tip go through RemindHandler, which
 * reveals the server switch and stores a flag so later launches show it at once. Each switch gets
 * its checked state before its listener, so the initial values fire no request, event or URL
 * change.
 */
package com.peldelin.juxiao.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BaseActivity;
import com.peldelin.juxiao.base.Constants;
import com.peldelin.juxiao.base.TitleBar;
import com.peldelin.juxiao.base.ToastUtils;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.dialog.DefaultDialog;
import com.peldelin.juxiao.utils.CalendarManager;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;

import java.lang.ref.WeakReference;

public class SettingRemindActivity extends BaseActivity {

    @BindView(R.id.switch_notification)
    Switch mNotificationSwitch;
    @BindView(R.id.switch_calendar)
    Switch mChangeCalendarSwitch;

    @BindView(R.id.tip_setting_server)
    View mNetChange;
    @BindView(R.id.switch_server)
    Switch mChangeServerSwitch;
    /**
     * Created in initData and nulled in onDestroy; handleOnclick posts each tap to it as message
     * 10.
     */
    private RemindHandler handler;

    // Counts repeated taps; after enough quick taps the server switch is revealed
    private static class RemindHandler extends Handler {
        /**
         * A weak reference, so messages still queued on this handler do not keep the activity
         * alive.
         */
        private final WeakReference<SettingRemindActivity> activityRef;
        private int clickCount;

        RemindHandler(SettingRemindActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1000 zeroes the tap counter; message 10 is one tap from handleOnclick.
            if (msg.what == 1000) {
                clickCount = 0;
            } else if (msg.what == 10) {
                removeMessages(1000);
                // The check runs before the increment, so the sixth tap, with the count already at
                // 5, reveals the switch, as does any further tap before a reset.
                if (clickCount >= 5) {
                    activityRef.get().showServerSwitch();

                }
                clickCount++;
                // Each tap schedules its own reset two seconds later, and removeMessages above
                // only drops reset messages already queued, not these pending runnables. A burst
                // therefore has to reach six taps before the reset scheduled by its earliest tap
                // runs.
                postDelayed(this::resetCounter, 2000);
            }
        }

        private void resetCounter() {
            sendEmptyMessage(1000);
        }
    }

    @Override
    protected ViewContracts.Presenter createPresenter() {
        // This screen has no presenter; all of its work is done in the activity's own listeners.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_setting_remind;
    }

    @Override
    protected TitleBar createTitleBarHelper(View view) {
        return new TitleBar(view)
            .hideBack()
            .setBackIconRes(R.mipmap.icon_back_white)
            .setTitleColor(Color.WHITE)
            .setBackgroundColor(ContextCompat.getColor(this, R.color.text_gray))
            .setTitleRes(R.string.title_setting_remind);
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        com.jaeger.library.StatusBarUtil.setColor(this,
            ContextCompat.getColor(getApplicationContext(), R.color.text_gray), 0);
        // Both preferences default to true when never written, so on a first run both switches
        // show as on.
        boolean isCalendaredEnabled = SharedPreferencesUtil.getInstance(getApplicationContext())
            .get("IS_WRITE_CALENDAR", true);
        boolean isPushEnabled = SharedPreferencesUtil.getInstance(getApplicationContext())
            .get("IS_OPEN_PUSH", true);
        mNotificationSwitch.setChecked(isPushEnabled);
        // Set after setChecked so that restoring the saved state does not send a push request.
        mNotificationSwitch.setOnCheckedChangeListener(this::onPushSwitchChanged);
        handler = new RemindHandler(this);
        initServerSwitch();
        // changeCalendar
        mChangeCalendarSwitch.setChecked(isCalendaredEnabled);
        // Set after setChecked so that restoring the saved state does not open the delete dialog
        // or log an event.
        mChangeCalendarSwitch.setOnCheckedChangeListener(this::onCalendarSwitchChanged);
    }

    /**
     * push 推送设置
     */
    private void onPushSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // The request goes out first and the preference is written only if it succeeds; the
        // analytics event is logged at once either way.
        setPushEnabled(isChecked);
        if (isChecked) {
            EventUtils.event("tab1_more_set_push_opera", "open");
        } else {
            EventUtils.event("tab1_more_set_push_opera", "close");
        }
    }

    /**
     * change_calendar 日历设置
     */
    private void onCalendarSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off saves nothing yet, because the dialog decides; turning it on
        // saves true right away.
        if (!isChecked) {
            showDeleteCalendarDialog();
        } else {
            EventUtils.event("tab1_more_set_calendar_opera", "open");
            SharedPreferencesUtil.getInstance(getApplicationContext())
                .put("IS_WRITE_CALENDAR", true);
        }
    }

    private void setPushEnabled(boolean isChecked) {
        // The API is sent "1" for on and "0" for off.
        RxHelper.applyHttpTransformer(ApiClient.getInstance().getApi()
            .setPush(isChecked ? "1" : "0", null))
            .subscribe(new ResponseObserver<Object>() {
                @Override
                public void response(Object response) {
                    SharedPreferencesUtil.getInstance(getApplicationContext())
                        .put("IS_OPEN_PUSH", isChecked);

                }

                @Override
                public void error(BaseException e) {
                    // revert the switch without sending another request
                    mNotificationSwitch.setOnCheckedChangeListener(null);
                    // The switch already shows the requested state, so flipping it restores the
                    // state from before the tap.
                    mNotificationSwitch.setChecked(!mNotificationSwitch.isChecked());
                    mNotificationSwitch.setOnCheckedChangeListener(SettingRemindActivity.this::onPushSwitchChanged);
                    ToastUtils.showShortNow(e.getMessage());
                }
            });
    }

    private void showDeleteCalendarDialog() {
        DefaultDialog dialog = new DefaultDialog(SettingRemindActivity.this);
        dialog.setIconVisible(false);
        dialog.setConfirmText(getString(R.string.yes));
        dialog.setCancelText(getString(R.string.no));
        dialog.setTitleText(getString(R.string.tip_delete_calendar_event));
        dialog.setCheckVisible(true);
        dialog.setConfirmListener(v -> onDeleteCalendarConfirmed(dialog, v));
        dialog.setCancelListener(this::onDeleteCalendarCancelled);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void onDeleteCalendarCancelled(View v) {
        // Rechecking fires onCalendarSwitchChanged with true, which logs an open event and writes
        // true, so a cancel leaves the preference true.
        mChangeCalendarSwitch.setChecked(true);
    }

    private void onDeleteCalendarConfirmed(DefaultDialog dialog, View v) {
        // Existing calendar events are removed only if the dialog's check box is ticked; the
        // preference becomes false in both cases.
        if (dialog.isChecked()) {
            CalendarManager.deleteAll(getApplicationContext());
        }
        EventUtils.event("tab1_more_set_calendar_opera", "close");
        SharedPreferencesUtil.getInstance(getApplicationContext())
            .put("IS_WRITE_CALENDAR", false);
    }

    //初始化server 设置
    private void initServerSwitch() {
        boolean hasShow = SharedPreferencesUtil.getInstance(getApplicationContext())
            .get("IS_CHANGE_SERVER_OPENED", false);
        // The switch stays hidden until showServerSwitch has stored this flag once.
        if (!hasShow) {
            return;
        }
        mNetChange.setVisibility(View.VISIBLE);
        mChangeServerSwitch.setVisibility(View.VISIBLE);

        // Checked means the current base URL does not contain qa. The state is set before the
        // listener is attached, so it does not call switchServer.
        if (Constants.ApiConstants.baseUrl.contains("qa")) {
            mChangeServerSwitch.setChecked(false);
        } else {
            mChangeServerSwitch.setChecked(true);
        }
        mChangeServerSwitch.setOnCheckedChangeListener(SettingRemindActivity::switchServer);
    }

    private static void switchServer(CompoundButton buttonView, boolean isChecked) {
        // Clears the ApiClient before the shared base URL changes. On selects the URL without qa
        // and off selects the qa URL.
        ApiClient.getInstance().clear();
        if (isChecked) {
            Constants.ApiConstants.baseUrl = "https://api.example/";
        } else {
            Constants.ApiConstants.baseUrl = "https://api-qa.example/";
        }

    }

    @OnClick(R.id.tip_setting_notify)
    public void handleOnclick() {
        // Each tap on the notify tip counts toward revealing the server switch.
        handler.sendEmptyMessage(10);
    }

    private void showServerSwitch() {
        if (Constants.ApiConstants.baseUrl.contains("qa")) {
            mChangeServerSwitch.setChecked(false);
        } else {
            mChangeServerSwitch.setChecked(true);
        }
        mNetChange.setVisibility(View.VISIBLE);
        mChangeServerSwitch.setVisibility(View.VISIBLE);
        // Stores the flag so that initServerSwitch shows the switch on every later start.
        mChangeServerSwitch.setOnCheckedChangeListener(SettingRemindActivity::switchServer);
        SharedPreferencesUtil.getInstance(getApplicationContext())
            .put("IS_CHANGE_SERVER_OPENED", true);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(null);
            handler = null;
        }
    }
}
