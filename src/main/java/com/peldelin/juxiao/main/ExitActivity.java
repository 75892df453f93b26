/*
 * Shows an exit screen that closes itself after a delay unless an ad event arrives first. initData
 * posts a finish message due in 2000 ms. A sticky ad event, delivered on the main thread, either
 * shows the exit interstitial and cancels that timer, or, once the ad closes, schedules a finish
 * 1000 ms later. A static handler that holds only a weak reference to the activity does the
 * finishing, and onDestroy drops any pending messages.
 */
package com.peldelin.juxiao.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.BaseActivity;
import com.peldelin.juxiao.base.ViewContracts;
import com.peldelin.juxiao.model.event.AdEvent;
import com.peldelin.juxiao.utils.AdManager;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExitActivity extends BaseActivity {

    private ExitHandler handler;
    private static final int MSG_FINISH = 100;
    private static final int MSG_FINISH_AFTER_AD = 101;

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        handler = new ExitHandler(this);
        // Unless onAdEvent removes it first, this message finishes the screen two seconds after
        // setup.
        handler.sendEmptyMessageDelayed(MSG_FINISH, 2000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_exit;
    }

    @Override
    protected ViewContracts.Presenter createPresenter() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAdEvent(AdEvent event) {
        // A successful ad init cancels the timed exit, so the screen stays open until a close
        // event arrives. If both flags are set, only this branch runs.
        if (event.initSuccess) {
            AdManager.getInstance().showExitInterAd();
            handler.removeMessages(MSG_FINISH);
        } else if (event.closeAd) {
            // Once the ad is closed, the screen finishes one second later instead of right away.
            handler.sendEmptyMessageDelayed(MSG_FINISH_AFTER_AD, 1000);
        }
    }

    /**
     * The handler is static and keeps a weak reference, so queued messages do not hold the
     * activity itself.
     */
    private static class ExitHandler extends Handler {
        private WeakReference<ExitActivity> activityRef;

        ExitHandler(ExitActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both message codes end the screen the same way; they differ only in which path
            // scheduled them.
            if (msg.what == MSG_FINISH || msg.what == MSG_FINISH_AFTER_AD) {
                activityRef.get().finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().onDestroy(getApplicationContext());
        // handler is null if initData never ran.
        if (handler == null) {
            return;
        }
        // A null token removes every pending callback and message, so no finish is delivered after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
