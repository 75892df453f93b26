/*
 * Keeps a foreground notification with today's unsigned and signed habit counts, and polls today's
 * cached habits so it can post reminder notifications at their remind times. onCreate starts the
 * watcher thread, enters the foreground, starts a heartbeat that refreshes the count every 50
 * minutes and starts AliveManager. Each onStartCommand refreshes the count when the preference
 * allows it, makes sure a watcher exists and hands the intent to AliveManager. onDestroy cancels
 * the notification and stops both threads and AliveManager. The service and the heartbeat share
 * the running flag; the watcher keeps its own flags.
 */
package com.peldelin.juxiao.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.callback.ResponseObserver;
import com.peldelin.juxiao.base.callback.RxHelper;
import com.peldelin.juxiao.base.exception.BaseException;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.model.CountEntity;
import com.peldelin.juxiao.model.HabitDetailEntity;
import com.peldelin.juxiao.model.HabitsContent;
import com.peldelin.juxiao.service.alive.AliveManager;
import com.peldelin.juxiao.utils.CacheMgr;
import com.peldelin.juxiao.utils.EventUtils;
import com.peldelin.juxiao.utils.NotificationUtil;
import com.peldelin.juxiao.utils.SharedPreferencesUtil;
import com.peldelin.juxiao.utils.ThreadTool;
import com.peldelin.juxiao.utils.TimeUtils;
import com.peldelin.juxiao.utils.Utils;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DaemonService extends Service {

    private static final String watcherThreadName = "WatcherThread";
    //休息200毫秒，监测一下当前时间
    private static final int sleepIntervalMs = 200;
    /**
     * Created once per service instance; ensureWatcherThread checks it for null so repeated starts
     * add no second thread.
     */
    private WatcherThread watcherThread;
    private AliveManager aliveManager;
    /**
     * Volatile because the heartbeat thread reads it while onCreate and onDestroy write it on the
     * main thread.
     */
    private volatile boolean running;
    private Thread heartbeatThread;

    @Override
    public void onCreate() {
        super.onCreate();
        // Called before the try block so reminders are polled even if foreground setup throws.
        ensureWatcherThread();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("subscribe",
                        getString(R.string.notification_account), NotificationManager.IMPORTANCE_HIGH);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.createNotificationChannel(channel);
                }
            }
            // Starts in the foreground with the same "1" and "0" values used as the fallback on a
            // failed count request, until a real count arrives.
            startForeground(NotificationUtil.NOTIFICATION_ID, NotificationUtil.getInstance().createCustomNotification(this, "1", "0"));
            // Set only after startForeground succeeds; if anything above throws, running stays
            // false and the heartbeat loop never runs.
            running = true;
            EventUtils.event("notificationbar_show");
            startHeartbeat();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Created after the try block, so onStartCommand and onDestroy can use it even when
        // foreground setup failed.
        aliveManager = new AliveManager(this);
        aliveManager.start();
    }

    //启动心跳，用handler实现,五十分钟刷新一次
    private void startHeartbeat() {
        // A Handler built without a Looper binds to the calling thread; onCreate runs on the main
        // thread, so each refresh posted below runs there.
        Handler handler = new Handler();
        heartbeatThread = new Thread() {
            @Override
            public void run() {
                super.run();
                // Sleeps 3000 * 1000 ms = 3,000,000 ms, i.e. 50 minutes, per round. onDestroy
                // clears running and wakes the thread, which then ends without a refresh.
                while (running) {
                    try {
                        //五十分钟跳一次
                        sleep(3000 * 1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (running) {
                        handler.post(() -> {
                            refreshNotification();
                        });
                    }
                }
            }

            private void refreshNotification() {
                showCountNotification();
            }
        };
        heartbeatThread.start();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Defaults to true when never set.
            boolean isOpen = SharedPreferencesUtil.getInstance(getApplicationContext())
                    .get("IS_OPEN_NOTIFICATION_BAR", true);
            if (isOpen) {
                showCountNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Recreates the watcher only if onCreate did not leave one, so this call is normally a
        // no-op.
        ensureWatcherThread();
        // Relies on onCreate having set aliveManager, which the Service lifecycle ensures before
        // any start command.
        aliveManager.handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private void showCountNotification() {
        // Fetches the count for this device id; on success the first value shown is total minus
        // signed, e.g. total 5 and signed 2 give "3" and "2".
        RxHelper.applyHttpTransformer(ApiClient.getInstance().getApiService().getCount(Utils.getDeviceId(getApplicationContext()))).
                subscribe(new ResponseObserver() {
            @Override
            public void response(Object o) {
                onCount((CountEntity) o);
            }

            public void onCount(CountEntity entity) {
                try {
                    // Exceptions are swallowed so a notification failure in the network callback
                    // cannot crash the service.
                    NotificationUtil.getInstance().showNotification(getApplicationContext(),
                            String.valueOf(entity.total - entity.signed), String.valueOf(entity.signed));
                } catch (Exception e) {
                }
            }

            @Override
            public void error(BaseException baseException) {
                try {
                    // On any request error the notification falls back to the placeholder values
                    // shown at startup.
                    NotificationUtil.getInstance().showNotification(getApplicationContext(), "1", "0");
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Removes the count notification before the threads stop; failures are ignored so
            // cleanup continues.
            NotificationUtil.getInstance().cancel(getApplicationContext());
        } catch (Exception e) {
        }

        // Clearing running and waking the heartbeat thread ends it at once. The watcher is shut
        // down separately.
        running = false;
        if (heartbeatThread != null) {
            heartbeatThread.interrupt();
        }
        stopWatcherThread();
        aliveManager.stop();
    }

    private void ensureWatcherThread() {
        if (watcherThread == null) {
            watcherThread = new WatcherThread();
            watcherThread.start();
        }
    }

    private void stopWatcherThread() {
        if (watcherThread != null) {
            watcherThread.shutdown();
        }
    }

    /**
     * Polls every 200 ms while running is true, blocks on lock while paused, and exits once
     * shutdown has set stopped.
     */
    private class WatcherThread extends Thread {
        /**
         * True while polling; cleared by pause and shutdown, set again by wakeUp.
         */
        private final AtomicBoolean running = new AtomicBoolean(false);
        /**
         * Set only by shutdown; with running false it ends the loop at its next check.
         */
        private final AtomicBoolean stopped = new AtomicBoolean(false);
        /**
         * Monitor that a paused thread waits on and that wakeUp notifies.
         */
        private final Object lock = new Object();

        public WatcherThread() {
            setName(watcherThreadName);
            running.set(true);
        }

        /**
         * Sets running before notifying so the woken thread sees it and does not wait again.
         */
        public void wakeUp() {
            running.set(true);
            try {
                synchronized (lock) {
                    lock.notifyAll();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void pause() {
            running.set(false);
        }

        public void shutdown() {
            stopped.set(true);
            pause();
        }

        @Override
        public void run() {
            // Keeps looping while polling, or while paused but not shut down; after shutdown both
            // conditions fail and the thread ends.
            while (running.get() || !stopped.get()) {
                try {
                    // An interrupt while waiting ends the thread; an interrupt during the sleep
                    // below only shortens that pause.
                    if (!running.get()) {
                        synchronized (lock) {
                            lock.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                // Reads the cache afresh on each pass, so changes to today's habits apply within
                // 200 ms.
                List<HabitDetailEntity> habits = CacheMgr.getInstance().getTodayEntity();
                //空的话，继续循环就可以了
                if (habits != null && habits.size() > 0) {
                    for (int j = 0; j < habits.size(); j++) {
                        HabitDetailEntity habit = habits.get(j);
                        // Divided by 1000 because endTime is compared in seconds; a habit whose
                        // endTime has passed is skipped.
                        long currentTime = System.currentTimeMillis() / 1000;
                        //已经签到的和已经过期进行的，直接过滤掉
                        if (habit.sign || (currentTime) > habit.endTime) {
                            continue;
                        }
                        //取出一个对象，按照时间进行轮询
                        // 获取习惯的每天的提醒时间
                        List<String> remindTimeList = null;
                        HabitsContent content = habit.content;
                        if (content != null) {
                            remindTimeList = content.remindTime;
                        }
                        // 每天的提醒时间等于null或者空的话
                        if (remindTimeList == null || remindTimeList.isEmpty()) {
                            continue;
                        }

                        // 获得当前的小时和分钟
                        String currentHourAndMins = TimeUtils.getHourAndMin(new Date());
                        //符合提醒时间就提醒
                        for (int i = 0; i < remindTimeList.size(); i++) {
                            String remindTime = remindTimeList.get(i);
                            if (currentHourAndMins.equals(remindTime)) {
                                // Posted to the main thread through ThreadTool; habit and
                                // remindTime are effectively final, so the lambda captures this
                                // pass's values.
                                ThreadTool.runOnMainThread(() -> {
                                    showRemindNotification(habit, remindTime);
                                });
                            }
                        }
                    }
                }

                try {
                    Thread.sleep(sleepIntervalMs);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }


        private void showRemindNotification(HabitDetailEntity entity, String remindTime) {
            // content is non-null here, since a habit only reaches this call after its remind
            // times were read from content.
            NotificationUtil.getInstance().showCalenderNotification(DaemonService.this, entity.content.title,
                    entity.actionBeginTime + "-" + entity.actionEndTime, remindTime, entity);
        }
    }

    /**
     * Returns null, so the service can only be started, not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
